/*
 * Home frame layout data: a header tab icon flag plus lists of tool-manage icons, bottom
 * navigation items and header tabs.
 */
package com.vivo.appstore.model.jsondata;

import java.util.List;

public class HomeFrameVO {
  public int headTabIconShow;
  public List<ToolManageNavigationItemVO> manageIconConfigVOList;
  public List<BottomNavigationItemVO> bottomNavigationItemVOList;
  public List<HomeTopTabEntity> headTabItemVOList;
}
