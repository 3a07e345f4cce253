/*
 * Page controller for popups that adds no methods of its own to PageController.
 */
package appstore.contract;

import pagecontrol.PageController;

public interface PopupModel extends PageController {

}
