/*
 * Second-level tree node that groups component nodes by one RegisterUserType under a
 * TreeContentType, and is shown by that type's localized label. The children list starts empty and
 * can be replaced as a whole. isEmpty treats a null list like an empty one, and the tree content
 * provider reads parent to walk upward.
 */
package ui.other;

import java.util.ArrayList;
import java.util.List;

public class TreeContentBelong {

    RegisterUserType type;
    List<TreeContentComponent> children = new ArrayList<TreeContentComponent>();
    /**
     * Set only through setParent; until then getParent returns null.
     */
    TreeContentType parent;
    
    public String getName() {
        // Throws NullPointerException if setType was given null.
        return this.type.toString();
    }
    
    public boolean isEmpty() {
        if(this.children==null||this.children.size()==0) {
            return true;
        }
        return false;
    }

    public TreeContentBelong(RegisterUserType type) {
        super();
        this.type = type;
    }

    public RegisterUserType getType() {
        return type;
    }

    public void setType(RegisterUserType type) {
        this.type = type;
    }

    public List<TreeContentComponent> getChildren() {
        return children;
    }

    public void setChildren(List<TreeContentComponent> children) {
        this.children = children;
    }
    
    public TreeContentType getParent() {
        return parent;
    }

    public void setParent(TreeContentType parent) {
        this.parent = parent;
    }

    @Override
    public String toString() {
        return "TreeContentBelong [type=" + this.type + ", children="
                + this.children + "]";
    }
    
}
