/* Stand-in for AMap's search SDK (its answers come from AMap's servers): only the members this app uses. */
package com.amap.api.services.route;

/**
 * A planned walking route. Only driving routes are planned here, so none is ever made; the type is
 * there for RouteSearch.OnRouteSearchListener.
 */
public class WalkRouteResult {
}
