/*
 * Top tree node for one kind of operation (update, add or delete), named by its TreeTypeEnum label
 * and holding the user-type group nodes beneath it.
 */
package ui.other;

import java.util.ArrayList;
import java.util.List;

public class TreeContentType implements ITreeAdapter {
    
    private TreeTypeEnum type;
    List<TreeContentBelong> children = new ArrayList<TreeContentBelong>();

    @Override
    public String getName() {
        return this.type.toString();
    }
    
    public boolean isEmpty() {
        if(this.children==null||this.children.size()==0) {
            return true;
        }
        return false;
    }

    public TreeTypeEnum getType() {
        return type;
    }

    /**
     * Same effect as setType despite its name: it stores the enum whose label getName later shows.
     */
    public void setName(TreeTypeEnum type) {
        this.type = type;
    }

    public List<TreeContentBelong> getChildren() {
        return children;
    }

    public void setChildren(List<TreeContentBelong> children) {
        this.children = children;
    }

    public void setType(TreeTypeEnum type) {
        this.type = type;
    }
    
    /**
     * Appends to the current list, so it fails with NullPointerException if setChildren was given
     * null.
     */
    public void addChild(TreeContentBelong child) {
        this.children.add(child);
    }

    @Override
    public String toString() {
        return "TreeContentType [name=" + this.type + ", children="
                + this.children + "]";
    }
    
}
