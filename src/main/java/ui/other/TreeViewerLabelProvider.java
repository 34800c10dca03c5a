/*
 * Supplies the text, icon and tooltip for each node of a tree that holds three node kinds: type
 * groups, owner groups (belong nodes) and components. update is the column-cell path: it sets the
 * text and picks an icon from each node's enum. getText gives plain-label callers the same kind of
 * text without icons. The six icons are created once in the constructor, shared by every cell, and
 * freed only by dispose, so an instance must not be used after dispose.
 */
package ui.other;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Image;

import tools.SizeFormat;

public class TreeViewerLabelProvider extends CellLabelProvider implements ILabelProvider{
	/**
	 * Icons for type nodes, picked in update by TREE_ADD, TREE_UPDATE and TREE_DELETE.
	 */
	Image imgTypeInstall;
	Image imgTypeUpdate;
	Image imgTypeDelete;
	
	/**
	 * Icons for belong nodes; imgVendor serves both CORPORATION and DEVP_CORP, so the two kinds
	 * look alike.
	 */
	Image imgVendor;
	Image imgPerson;
	Image imgPackage;
	
	public TreeViewerLabelProvider() {
		
		// Each createImage allocates an SWT image owned by this provider; the leading "/" resolves
		// the path from the classpath root rather than from this class's package.
		imgTypeInstall= ImageDescriptor.createFromFile(getClass(), "/icons/install.png").createImage();
		imgTypeUpdate= ImageDescriptor.createFromFile(getClass(), "/icons/update.png").createImage();
		imgTypeDelete= ImageDescriptor.createFromFile(getClass(), "/icons/delete.png").createImage();
		
		imgVendor = ImageDescriptor.createFromFile(getClass(), "/icons/vendor.png").createImage();
		imgPerson = ImageDescriptor.createFromFile(getClass(), "/icons/person.png").createImage();
		imgPackage = ImageDescriptor.createFromFile(getClass(), "/icons/package.png").createImage();
	}
	
	@Override
	public String getToolTipText(Object element) {
		// Type nodes never get a tooltip; a component gets one only when its description is
		// non-null and non-empty, and every other element returns null, which shows no tooltip.
		if (element instanceof TreeContentType) {
			return null;
		}else if (element instanceof TreeContentComponent){
			String dString = ((TreeContentComponent)element).getDescription();
			if( dString != null && ! dString.equals(""))return dString;
		}
		return null;
	}

	public void addListener(ILabelProviderListener listener) {

	}

	public void dispose() {
		// Frees all six icons together; entries that were never created (null) are skipped by
		// disposeAllImgs.
		disposeAllImgs(new Image[] { imgTypeInstall, imgTypeUpdate, imgTypeDelete, imgVendor,imgPerson, imgPackage });
	}

	private void disposeAllImgs(Image[] images) {
		for (int i = 0; i < images.length; i++)
			if (images[i] != null)
				images[i].dispose();
	}

	/**
	 * Returning false means no property change causes a node to be relabelled.
	 */
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	public void removeListener(ILabelProviderListener listener) {

	}

	@Override
	public Image getImage(Object element) {
		// Plain-label callers get no icon; icons reach the tree only through update.
		return null;
	}

	@Override
	public String getText(Object element) {
		if (element instanceof TreeContentType) {
			return ((TreeContentType) element).getName();
		} else if (element instanceof TreeContentBelong) {
			return ((TreeContentBelong) element).getName();
		} else if(element instanceof TreeContentComponent){
			// Fills the Messages.TreeViewerLabelProvider_1 pattern with name, the public version
			// field and the size turned to text by SizeFormat.
			return String.format(Messages.TreeViewerLabelProvider_1, ((TreeContentComponent)element).getName(),  
										    ((TreeContentComponent)element).version,
										    SizeFormat.format(((TreeContentComponent)element).getSize()));
		}
		return null;
	}

	@Override
	public void update(ViewerCell cell) {
		Object element = cell.getElement();
		if (element instanceof TreeContentType) {
			TreeContentType type = (TreeContentType) element;
			cell.setText(type.getName());
			// The default branch sets a null image so a reused cell does not keep the icon of the
			// element it showed before.
			switch (type.getType()) {
			case TREE_UPDATE:
				cell.setImage(imgTypeUpdate);
				break;
			case TREE_ADD:
				cell.setImage(imgTypeInstall);
				break;
			case TREE_DELETE:
				cell.setImage(imgTypeDelete);
				break;
			default:
				cell.setImage(null);
				break;
			}
		} else if (element instanceof TreeContentBelong) {
			cell.setText(((TreeContentBelong) element).getName());
			TreeContentBelong belong = (TreeContentBelong) element;
			switch (belong.getType()) {
			case CORPORATION:
				cell.setImage(imgVendor);
				break;
			case INDIVIDUAL:
				cell.setImage(imgPerson);
				break;
			case DEVP_CORP:
				cell.setImage(imgVendor);
				break;
			default:
				cell.setImage(null);
				break;
			}
		}else if(element instanceof TreeContentComponent){
			// Uses the TreeViewerLabelProvider_2 pattern, not _1 as getText does, so the tree cell
			// and the plain label can read differently.
			cell.setText(String.format(Messages.TreeViewerLabelProvider_2, ((TreeContentComponent)element).getName(), 
					((TreeContentComponent)element).version,SizeFormat.format(((TreeContentComponent)element).getSize())));
			cell.setImage(imgPackage);
		}

	}

}
