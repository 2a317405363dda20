/*
 * Holds one drawer menu entry's id, icon and title. The int constructor leaves titleStr null, and
 * the String constructor leaves title at 0.
 */
package unnamed;

public class DrawerMenuItem {

    private int id;
    private int icon;
    private int title;
    private String titleStr;

    public DrawerMenuItem(int id, int title, int icon) {
        this.title = title;
        this.icon = icon;
        this.id = id;
    }

    public DrawerMenuItem(int id, String title, int icon) {
        this.titleStr = title;
        this.icon = icon;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }
    public int getTitle() {
        return title;
    }

    public String getTitleStr() {
        return titleStr;
    }
}
