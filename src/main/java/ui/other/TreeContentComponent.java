package ui.other;

/**
 * Third tree level: one component to update, add or delete, under its user-type group.
 */
public class TreeContentComponent implements ITreeAdapter {

    /**
     * The component's unique id (vendorId_id), handed to the listener when it is checked.
     */
    String id;
    /**
     * Download size in bytes; 0 for a delete.
     */
    int size;
    String name;
    String version;
    String description;
    TreeContentBelong parent;

    public TreeContentComponent(String id, int size, String name, String version, String description,
            TreeContentBelong parent) {
        this.id = id;
        this.size = size;
        this.name = name;
        this.version = version;
        this.description = description;
        this.parent = parent;
    }

    public TreeContentComponent(String id, String name, TreeContentBelong parent) {
        this(id, 0, name, "", null, parent);
    }

    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public int getSize() {
        return size;
    }

    public String getDescription() {
        return description;
    }

    public TreeContentBelong getParent() {
        return parent;
    }

    @Override
    public String toString() {
        return "TreeContentComponent [id=" + this.id + ", name=" + this.name + ", version=" + this.version + "]";
    }

}
