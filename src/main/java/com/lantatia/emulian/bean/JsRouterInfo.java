/*
 * Describes a navigation request: routerName names the target, and routerQuery carries its values.
 * The ROUTER_TO_ constants hold the route names this class defines.
 */
package com.lantatia.emulian.bean;

public class JsRouterInfo {

  public String routerName;

  public RouterQueryBean routerQuery;

  public static final String ROUTER_TO_HOMEPAGE_INFO_SET = "homepageInfoSet";
  public static final String ROUTER_TO_SUPPLY = "wantToSupply";
  public static final String ROUTER_TO_REFRESH_TITLE_BAR = "refreshTitleBar";

  /**
   * A non-static inner class, so each instance belongs to an enclosing JsRouterInfo.
   */
  public class RouterQueryBean {
    public int userId;
    public int catId;
    public int wpurchaseId;
    public String buyerInfoMobile;
    public int isTitleBar;
  }
}
