/*
 * Holds a fixed title and a MenuRightItemEnum type for a drawer entry, read through getTitle and
 * getTypeRight.
 */
package com.calvifen.aufemininnews.model.object;

import com.calvifen.aufemininnews.model.enums.MenuRightItemEnum;

public class DrawerItem {

    private final String title;
    private MenuRightItemEnum type;

    public DrawerItem(String title, MenuRightItemEnum type) {
        this.title = title;
        this.type = type;
    }


    public MenuRightItemEnum getTypeRight() {
        return type;
    }

    public String getTitle() {
        return title;
    }

}
