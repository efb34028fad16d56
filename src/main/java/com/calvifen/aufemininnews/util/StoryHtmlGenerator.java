/*
 * Wraps article content in an HTML page built from two asset templates: a first part placed before
 * the content and a last part placed after it. Each template is read fully as UTF-8 into its own
 * StringBuilder. The content goes through Html.fromHtml before it is put between the two parts. A
 * read failure is only printed, so the result then lacks all or part of that template instead of
 * failing.
 */
package com.calvifen.aufemininnews.util;

import android.content.res.AssetManager;
import android.text.Html;

import com.calvifen.aufemininnews.CalvifenApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class StoryHtmlGenerator {

    /**
     * Needs CalvifenApplication.getInstance() to be ready, because the assets come from its
     * resources.
     */
    public static String generateHtmlForStory(String contents){

        AssetManager assetManager = CalvifenApplication.getInstance().getResources().getAssets();

        BufferedReader bufferedReader = null;
        InputStream is = null;
        StringBuilder htmlBuilder = new StringBuilder();
        int ch;
        try {
            is = assetManager.open("html/article_template_first_part.html");
            bufferedReader = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
            // read() returns -1 at end of stream. Any other value is one char, cast back before it
            // is appended.
            while ((ch = bufferedReader.read()) != -1) {
                htmlBuilder.append((char) ch);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(bufferedReader != null){
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(is != null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        is = null;
        // Both handles are reset so the second finally block does not close the first template's
        // streams again.
        bufferedReader = null;
        StringBuilder endBuilder = new StringBuilder();
        int c;
        try {
            is = assetManager.open("html/article_template_last_part.html");
            bufferedReader = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
            while ((c = bufferedReader.read()) != -1) {
                endBuilder.append((char) c);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            // One try covers both closes, so an exception on the first close skips the second.
            try {
                if (is != null)
                    is.close();
                if (bufferedReader != null)
                    bufferedReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Html.fromHtml parses the markup into styled text, and String.valueOf keeps only its
        // characters. The tags do not reach the page, so "<b>Hi</b>" becomes "Hi".
        String html =  String.valueOf(Html.fromHtml(contents));

        // The order is first template, then content, then last template.
        htmlBuilder.append(html);
        htmlBuilder.append(endBuilder);

        return htmlBuilder.toString();
    }
}
