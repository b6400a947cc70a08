/*
 * One menu entry: its label, icon drawable resource id and router string, held in public mutable
 * fields.
 */
package com.branezo.ui.me;

public class MenuBean {
    public String name;
    public int drawableId;
    public String router;

    public MenuBean(String name, int drawableId, String router) {
        this.name = name;
        this.drawableId = drawableId;
        this.router = router;
    }
}
