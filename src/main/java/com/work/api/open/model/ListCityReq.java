/*
 * Request declaring no fields of its own, so it carries only what BaseReq holds.
 */
package com.work.api.open.model;

public class ListCityReq extends BaseReq {

}
