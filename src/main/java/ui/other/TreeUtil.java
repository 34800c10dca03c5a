/*
 * Builds the three-level model shown in the tree viewer from a ComponentResponse. It makes one
 * TreeContentType for each non-empty update, add or delete list, one TreeContentBelong under it
 * for each user type that has components, and one TreeContentComponent under that for each
 * component. The three sections repeat the same steps and differ only in the enum used and in
 * delete nodes carrying no size, version or content. Empty groups and empty sections are left out,
 * so the result holds zero to three roots in update, add, delete order.
 */
package ui.other;

import beans.ComponentResponse;
import beans.add.AddComponent;
import beans.delete.DeleteComponent;
import beans.update.UpdateComponent;

import java.util.ArrayList;
import java.util.List;

import utils.LogUtil;

public class TreeUtil {

    /**
     * The response must not be null, because it is logged first; the returned list is new on each
     * call.
     */
    public static List<TreeContentType> convertResponseToTreeItems(ComponentResponse response) {
        LogUtil.d("Now components response is :"+response.toString());
        List<TreeContentType> types = new ArrayList<TreeContentType>();
        // A null or empty update list adds no update section at all.
        List<UpdateComponent> components = response.getUpdate();
        if(components==null||components.size()==0) {
            
        } else {
            // setName stores TREE_UPDATE as this root's type, which supplies its label.
            TreeContentType type = new TreeContentType();
            type.setName(TreeTypeEnum.TREE_UPDATE);
            // All three groups are made before the loop so each component node can be given its
            // group as parent when it is built.
            TreeContentBelong belongCorporation = new TreeContentBelong(RegisterUserType.CORPORATION);
            TreeContentBelong belongIndividual = new TreeContentBelong(RegisterUserType.INDIVIDUAL);
            TreeContentBelong belongDevp = new TreeContentBelong(RegisterUserType.DEVP_CORP);
            List<TreeContentComponent> corporation = new ArrayList<TreeContentComponent>();
            List<TreeContentComponent> individual = new ArrayList<TreeContentComponent>();
            List<TreeContentComponent> devp = new ArrayList<TreeContentComponent>();
            // Each component goes into the list for its user type; a component whose type is null
            // matches no branch and is dropped.
            for(UpdateComponent component : components) {
                if(component.getUserType()==RegisterUserType.CORPORATION) {
                    // The node label joins vendor and name with an underscore, so vendor V and
                    // name N give V_N; the unique ID, size, version and content are passed to the
                    // node as well.
                    TreeContentComponent cTreeContentComponent = new TreeContentComponent(component.getUniqueID(), component.getSize(),
                            component.getVendorName()+"_"+component.getName(), component.getVersion(), component.getContent(), belongCorporation);
                    corporation.add(cTreeContentComponent);
                } else if(component.getUserType()==RegisterUserType.INDIVIDUAL) {
                    TreeContentComponent cTreeContentComponent = new TreeContentComponent(component.getUniqueID(), component.getSize(),
                            component.getVendorName()+"_"+component.getName(), component.getVersion(), component.getContent(), belongIndividual);
                    individual.add(cTreeContentComponent);
                } else if(component.getUserType()==RegisterUserType.DEVP_CORP) {
                    TreeContentComponent cTreeContentComponent = new TreeContentComponent(component.getUniqueID(), component.getSize(),
                            component.getVendorName()+"_"+component.getName(), component.getVersion(), component.getContent(), belongDevp);
                    devp.add(cTreeContentComponent);
                }
            }
            // The lists are attached after the loop, so the isEmpty checks below see the final
            // counts.
            belongCorporation.setChildren(corporation);
            belongIndividual.setChildren(individual);
            belongDevp.setChildren(devp);
            // Groups are added in corporation, individual, developer order, and only when
            // non-empty; with two corporation components and no others, the root gets a single
            // child.
            if(!belongCorporation.isEmpty()) {
                type.addChild(belongCorporation);
            }
            if(!belongIndividual.isEmpty()) {
                type.addChild(belongIndividual);
            }
            if(!belongDevp.isEmpty()) {
                type.addChild(belongDevp);
            }
            // The root can only be empty if every component was dropped for its user type, and
            // then the section is left out.
            if(!type.isEmpty()) {
                types.add(type);
            }
        }
        
        // Add
        List<AddComponent> addComponents = response.getAdd();
        // The add section follows the same steps as the update section, with TREE_ADD as its root
        // type.
        if(addComponents==null||addComponents.size()==0) {
            
        } else {
            TreeContentType type = new TreeContentType();
            type.setName(TreeTypeEnum.TREE_ADD);
            TreeContentBelong belongCorporation = new TreeContentBelong(RegisterUserType.CORPORATION);
            TreeContentBelong belongIndividual = new TreeContentBelong(RegisterUserType.INDIVIDUAL);
            TreeContentBelong belongDevp = new TreeContentBelong(RegisterUserType.DEVP_CORP);
            List<TreeContentComponent> corporation = new ArrayList<TreeContentComponent>();
            List<TreeContentComponent> individual = new ArrayList<TreeContentComponent>();
            List<TreeContentComponent> devp = new ArrayList<TreeContentComponent>();
            for(AddComponent component : addComponents) {
                if(component.getUserType()==RegisterUserType.CORPORATION) {
                    TreeContentComponent cTreeContentComponent = new TreeContentComponent(component.getUniqueID(), component.getSize(),
                            component.getVendorName()+"_"+component.getName(), component.getVersion(), component.getContent(), belongCorporation);
                    corporation.add(cTreeContentComponent);
                } else if(component.getUserType()==RegisterUserType.INDIVIDUAL) {
                    TreeContentComponent cTreeContentComponent = new TreeContentComponent(component.getUniqueID(), component.getSize(),
                            component.getVendorName()+"_"+component.getName(), component.getVersion(), component.getContent(), belongIndividual);
                    individual.add(cTreeContentComponent);
                } else if(component.getUserType()==RegisterUserType.DEVP_CORP) {
                    TreeContentComponent cTreeContentComponent = new TreeContentComponent(component.getUniqueID(), component.getSize(),
                            component.getVendorName()+"_"+component.getName(), component.getVersion(), component.getContent(), belongDevp);
                    devp.add(cTreeContentComponent);
                }
            }
            belongCorporation.setChildren(corporation);
            belongIndividual.setChildren(individual);
            belongDevp.setChildren(devp);
            if(!belongCorporation.isEmpty()) {
                type.addChild(belongCorporation);
            }
            if(!belongIndividual.isEmpty()) {
                type.addChild(belongIndividual);
            }
            if(!belongDevp.isEmpty()) {
                type.addChild(belongDevp);
            }
            if(!type.isEmpty()) {
                types.add(type);
            }
        }
        
        // Delete
        List<DeleteComponent> deleteComponents = response.getDelete();
        // The delete section mirrors the others, with TREE_DELETE as its root type.
        if(deleteComponents==null||deleteComponents.size()==0) {
        } else {
            TreeContentType type = new TreeContentType();
            type.setName(TreeTypeEnum.TREE_DELETE);
            TreeContentBelong belongCorporation = new TreeContentBelong(RegisterUserType.CORPORATION);
            TreeContentBelong belongIndividual = new TreeContentBelong(RegisterUserType.INDIVIDUAL);
            TreeContentBelong belongDevp = new TreeContentBelong(RegisterUserType.DEVP_CORP);
            List<TreeContentComponent> corporation = new ArrayList<TreeContentComponent>();
            List<TreeContentComponent> individual = new ArrayList<TreeContentComponent>();
            List<TreeContentComponent> devp = new ArrayList<TreeContentComponent>();
            for(DeleteComponent component : deleteComponents) {
                if(component.getUserType()==RegisterUserType.CORPORATION) {
                    // Delete nodes use the shorter constructor, which takes only the unique ID,
                    // the vendor_name label and the parent group.
                    TreeContentComponent cTreeContentComponent = new TreeContentComponent(component.getUniqueID(),
                            component.getVendorName()+"_"+component.getName(), belongCorporation);
                    corporation.add(cTreeContentComponent);
                } else if(component.getUserType()==RegisterUserType.INDIVIDUAL) {
                    TreeContentComponent cTreeContentComponent = new TreeContentComponent(component.getUniqueID(),
                            component.getVendorName()+"_"+component.getName(), belongIndividual);
                    individual.add(cTreeContentComponent);
                } else if(component.getUserType()==RegisterUserType.DEVP_CORP) {
                    TreeContentComponent cTreeContentComponent = new TreeContentComponent(component.getUniqueID(),
                            component.getVendorName()+"_"+component.getName(), belongDevp);
                    devp.add(cTreeContentComponent);
                }
            }
            belongCorporation.setChildren(corporation);
            belongIndividual.setChildren(individual);
            belongDevp.setChildren(devp);
            if(!belongCorporation.isEmpty()) {
                type.addChild(belongCorporation);
            }
            if(!belongIndividual.isEmpty()) {
                type.addChild(belongIndividual);
            }
            if(!belongDevp.isEmpty()) {
                type.addChild(belongDevp);
            }
            if(!type.isEmpty()) {
                types.add(type);
            }
        }
        // Roots appear in update, add, delete order, and any section that produced nothing is
        // skipped.
        return types;
        
    }
}
