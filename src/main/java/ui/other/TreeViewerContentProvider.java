/*
 * Drives a JFace tree viewer over the model built by TreeUtil. The input List gives the
 * TreeContentType roots, each root's children are TreeContentBelong groups, and each group's
 * children are TreeContentComponent leaves. Moving down uses the getChildren lists, and moving up
 * uses the parent references stored on groups and components.
 */
package ui.other;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;

public class TreeViewerContentProvider implements IStructuredContentProvider, ITreeContentProvider {
    
    @Override
    public Object[] getElements(Object inputElement) {
        // Input that is not a List, null included, shows an empty tree.
        if (inputElement instanceof List<?>) {
            List<?> input = (List<?>) inputElement;
            return input.toArray();
        }
        return new Object[0];
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
     */
    @Override
    public Object[] getChildren(Object parentElement) {
        // Component leaves and objects of any other type fall through to an empty array.
        if(parentElement instanceof TreeContentType) {
            return ((TreeContentType)parentElement).getChildren().toArray();
        } else if(parentElement instanceof TreeContentBelong) {
            return ((TreeContentBelong)parentElement).getChildren().toArray();
        }
        return new Object[0];
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
     */
    @Override
    public Object getParent(Object element) {
        // Roots and objects of any other type have no parent, so null is returned for them.
        if(element instanceof TreeContentComponent) {
            return ((TreeContentComponent)element).getParent();
        } else if(element instanceof TreeContentBelong) {
            return ((TreeContentBelong)element).getParent();
        }
        return null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
     */
    @Override
    public boolean hasChildren(Object element) {
        // Checks for null as well as size, so a node whose children list was set to null shows as
        // a leaf instead of failing; components and other objects report no children.
        if(element instanceof TreeContentType) {
            List<TreeContentBelong> list = ((TreeContentType)element).getChildren();
            if(list==null||list.size()==0) {
                return false;
            } else {
                return true;
            }
        } else if(element instanceof TreeContentBelong) {
            List<TreeContentComponent> list = ((TreeContentBelong)element).getChildren();
            if(list==null||list.size()==0) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

}
