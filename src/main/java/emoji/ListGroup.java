package emoji;

import java.util.ArrayList;

/**
 * Mutable group record with an id, title and count. selectedIndex starts at 0, and children and
 * items stay null until assigned.
 */
public class ListGroup {
    public int groupId;
    public String title;
    public int count;
    public int selectedIndex;
    public ArrayList children;
    public ArrayList items;

    public ListGroup(int groupId, String title, int count) {
        this.groupId = groupId;
        this.title = title;
        this.count = count;
        this.selectedIndex = 0;
        this.children = null;
        this.items = null;
    }
}
