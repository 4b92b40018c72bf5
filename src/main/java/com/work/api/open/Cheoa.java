/*
 * Wraps each server endpoint in a one-line method that fixes the endpoint name and the response
 * class, then funnels every call through post and call. post runs the work on a shared cached
 * thread pool. call merges the fields of ApiClient's parameter object with the request into one
 * JSON object, POSTs it to the base URL plus the endpoint name, and decodes the reply into the
 * given class. Any failure becomes a fresh instance of that class carrying the error message. post
 * then attaches the caller's positional params to the response and, when a listener is given, runs
 * it on the main looper. Calls are independent of each other, and ApiClient's settings are read on
 * the pool thread as each body is built, so a later change affects only requests not yet built.
 */
package com.work.api.open;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.http.network.listener.OnResultDataListener;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.http.network.task.ObjectMapperFactory;
import com.work.api.open.model.GetAllLngLatsGroupResp;
import com.work.api.open.model.GetAllLngLatsReq;
import com.work.api.open.model.GetMockAllLngLatsReq;
import com.work.api.open.model.GetMockAllLngLatsResp;
import com.work.api.open.model.VehicleMapGroupReq;
import com.work.api.open.model.GetShareTokenReq;
import com.work.api.open.model.GetShareTokenResp;
import com.work.api.open.model.SetOilStatusReq;
import com.work.api.open.model.PlayAudioReq;
import com.work.api.open.model.PlayAudioResp;
import com.work.api.open.model.ActivityLogReq;
import com.work.api.open.model.ListBannerBroadCastResp;
import com.work.api.open.model.ListBroadcastReq;
import com.work.api.open.model.ListBroadcastResp;
import com.work.api.open.model.ListDealBroadCastReq;
import com.work.api.open.model.ListDealBroadCastResp;
import com.work.api.open.model.ListUserMenuResp;
import com.work.api.open.model.UpdateCompanyInfoByRegisterReq;
import com.work.api.open.model.GetReferralResp;
import com.work.api.open.model.ListReferralReq;
import com.work.api.open.model.ListReferralResp;
import com.work.api.open.model.UpdateTokenResp;
import com.work.api.open.model.AddDetailOilCardReq;
import com.work.api.open.model.AddOilCardReq;
import com.work.api.open.model.AddRemindReq;
import com.work.api.open.model.GetOilCardFromIdReq;
import com.work.api.open.model.GetOilCardFromIdResp;
import com.work.api.open.model.GetRemindFromIdReq;
import com.work.api.open.model.GetRemindFromIdResp;
import com.work.api.open.model.ListOilCardDetailReq;
import com.work.api.open.model.ListOilCardReq;
import com.work.api.open.model.ListOilCardResp;
import com.work.api.open.model.ListRemindReq;
import com.work.api.open.model.ListRemindResp;
import com.work.api.open.model.RemindDoneReq;
import com.work.api.open.model.RemoveRemindReq;
import com.work.api.open.model.AddExpenseTypeReq;
import com.work.api.open.model.AddFenceReq;
import com.work.api.open.model.GetFenceFromIdReq;
import com.work.api.open.model.GetFenceFromIdResp;
import com.work.api.open.model.ListFenceReq;
import com.work.api.open.model.ListFenceResp;
import com.work.api.open.model.ListFenceVehicleReq;
import com.work.api.open.model.ListFenceVehicleResp;
import com.work.api.open.model.ListVehicleInFenceReq;
import com.work.api.open.model.ListVehicleInFenceResp;
import com.work.api.open.model.RemoveFenceReq;
import com.work.api.open.model.UpdateVehiclesReq;
import com.work.api.open.model.AddVehicleReq;
import com.work.api.open.model.AddFeedbackReq;
import com.work.api.open.model.AddContactsReq;
import com.work.api.open.model.AddCustomerReq;
import com.work.api.open.model.AddDriversReq;
import com.work.api.open.model.GetDriverFromIdReq;
import com.work.api.open.model.GetDriverFromIdResp;
import com.work.api.open.model.GetVehicleFromIdReq;
import com.work.api.open.model.GetVehicleFromIdResp;
import com.work.api.open.model.ListDriverReq;
import com.work.api.open.model.ListDriverResp;
import com.work.api.open.model.ListVehicleReq;
import com.work.api.open.model.ListVehicleResp;
import com.work.api.open.model.RemoveDriversReq;
import com.work.api.open.model.GroupByVehicleReq;
import com.work.api.open.model.GroupByVehicleResp;
import com.work.api.open.model.ListViolationReq;
import com.work.api.open.model.ListViolationResp;
import com.work.api.open.model.QueryByPlateNoReq;
import com.work.api.open.model.QueryByVehicleIdReq;
import com.work.api.open.model.QueryByVehicleIdResp;
import com.work.api.open.model.AppLoginReq;
import com.work.api.open.model.AppLoginResp;
import com.work.api.open.model.ApprovalApproveReq;
import com.work.api.open.model.ApprovalVetoReq;
import com.work.api.open.model.BaseReq;
import com.work.api.open.model.BaseResp;
import com.work.api.open.model.CountContactsResp;
import com.work.api.open.model.CountMsgResp;
import com.work.api.open.model.ForgetPasswordReq;
import com.work.api.open.model.GetExpenseReportResp;
import com.work.api.open.model.GetExpenseTypeFromIdReq;
import com.work.api.open.model.GetExpenseTypeFromIdResp;
import com.work.api.open.model.GetMessageFromIdReq;
import com.work.api.open.model.GetMessageFromIdResp;
import com.work.api.open.model.GetOBDDetailResp;
import com.work.api.open.model.GetLatestAppResp;
import com.work.api.open.model.GetSmsCodeReq;
import com.work.api.open.model.GetSmsCodeResp;
import com.work.api.open.model.GetTravelReportReq;
import com.work.api.open.model.GetTravelReportResp;
import com.work.api.open.model.ListApprovalReq;
import com.work.api.open.model.ListApprovalResp;
import com.work.api.open.model.ListCountryResp;
import com.work.api.open.model.ListExpenseReq;
import com.work.api.open.model.ListExpenseResp;
import com.work.api.open.model.ListExpenseTypeReq;
import com.work.api.open.model.ListExpenseTypeResp;
import com.work.api.open.model.ListLeaveResp;
import com.work.api.open.model.ListMessageReq;
import com.work.api.open.model.ListMessageResp;
import com.work.api.open.model.ReadMessageReq;
import com.work.api.open.model.RegAndLoginReq;
import com.work.api.open.model.RegisterReq;
import com.work.api.open.model.RemoveExpenseTypeReq;
import com.work.api.open.model.GetContactsFromIdReq;
import com.work.api.open.model.GetContactsFromIdResp;
import com.work.api.open.model.GetCustomerFromIdReq;
import com.work.api.open.model.GetCustomerFromIdResp;
import com.work.api.open.model.ListContactsReq;
import com.work.api.open.model.ListContactsResp;
import com.work.api.open.model.ListCustomerReq;
import com.work.api.open.model.ListCustomerResp;
import com.work.api.open.model.ListGroupResp;
import com.work.api.open.model.RemoveContactReq;
import com.work.api.open.model.RemoveCustomerReq;
import com.work.api.open.model.AddTaskReq;
import com.work.api.open.model.AddTemplateReq;
import com.work.api.open.model.CountSmsReq;
import com.work.api.open.model.CountSmsResp;
import com.work.api.open.model.ListTaskReq;
import com.work.api.open.model.ListTaskResp;
import com.work.api.open.model.ListTemplateReq;
import com.work.api.open.model.ListTemplateResp;
import com.work.api.open.model.RemoveTemplateReq;
import com.work.api.open.model.AddSchedulingReq;
import com.work.api.open.model.AddStopReq;
import com.work.api.open.model.CloseSchedulingReq;
import com.work.api.open.model.ComputeFeeReq;
import com.work.api.open.model.ComputeFeeResp;
import com.work.api.open.model.GetSchedulingFromIdReq;
import com.work.api.open.model.GetSchedulingFromIdResp;
import com.work.api.open.model.GetSharePathReq;
import com.work.api.open.model.GetSharePathResp;
import com.work.api.open.model.ListCityReq;
import com.work.api.open.model.ListCustomizeReq;
import com.work.api.open.model.ListCustomizeResp;
import com.work.api.open.model.ListDriverBySchedulingReq;
import com.work.api.open.model.ListHistoryReq;
import com.work.api.open.model.ListHistoryResp;
import com.work.api.open.model.ListNoticeResp;
import com.work.api.open.model.ListOrderTypeReq;
import com.work.api.open.model.ListOrderTypeResp;
import com.work.api.open.model.ListRangeLngLatReq;
import com.work.api.open.model.ListRangeLngLatResp;
import com.work.api.open.model.ListSchAssignTypesReq;
import com.work.api.open.model.ListStopReq;
import com.work.api.open.model.ListStopResp;
import com.work.api.open.model.ListVehicleBySchedulingReq;
import com.work.api.open.model.RemoveSchedulingReq;
import com.work.api.open.model.SetGrabingReq;
import com.work.api.open.model.UpdateStatusReq;
import com.work.api.open.model.AddGoodsTaskMultiReq;
import com.work.api.open.model.CountSchedulingReq;
import com.work.api.open.model.CountSchedulingResp;
import com.work.api.open.model.GetGoodFromIdReq;
import com.work.api.open.model.GetGoodFromIdResp;
import com.work.api.open.model.GetSchedulingReportReq;
import com.work.api.open.model.GetSchedulingReportResp;
import com.work.api.open.model.GoodsReq;
import com.work.api.open.model.ListGoodsReq;
import com.work.api.open.model.ListGoodsResp;
import com.work.api.open.model.ListSchOrderResp;
import com.work.api.open.model.ListSchedulingReq;
import com.work.api.open.model.ListSchedulingResp;
import com.work.api.open.model.SpliceGoodsReq;
import com.work.util.SLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The API: each call posts its request as JSON to {@code <base url>/<method>} off the main thread,
 * then hands the parsed response to the listener on the main thread.
 */
public class Cheoa {
    /**
     * The single shared instance that every caller reaches through getSession, so all requests
     * share one thread pool.
     */
    private static final Cheoa SESSION = new Cheoa();
    /**
     * A cached pool starts a new thread when none is idle and reuses idle ones. Concurrent calls
     * therefore run in parallel with no cap on their number, and responses may come back in a
     * different order from the calls.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static Cheoa getSession() {
        return SESSION;
    }

    /**
     * appLogin, loginFrom3rdParty and regAndLogin all decode into AppLoginResp. A listener shared
     * among them must tell them apart by the request object that onResult receives, not by the
     * response class.
     */
    public void appLogin(AppLoginReq req, OnResultDataListener listener) {
        post("appLogin", req, AppLoginResp.class, listener);
    }

    public void loginFrom3rdParty(AppLoginReq req, OnResultDataListener listener) {
        post("loginFrom3rdParty", req, AppLoginResp.class, listener);
    }

    public void regAndLogin(RegAndLoginReq req, OnResultDataListener listener) {
        post("regAndLogin", req, AppLoginResp.class, listener);
    }

    /**
     * register decodes into the plain BaseResp, unlike regAndLogin, which yields an AppLoginResp
     * from the same kind of sign-up flow.
     */
    public void register(RegisterReq req, OnResultDataListener listener) {
        post("register", req, BaseResp.class, listener);
    }

    public void getSmsCode(GetSmsCodeReq req, OnResultDataListener listener) {
        post("getSmsCode", req, GetSmsCodeResp.class, listener);
    }

    /**
     * forgetPassword and changePassword further down send the same ForgetPasswordReq type,
     * differing only in the endpoint name.
     */
    public void forgetPassword(ForgetPasswordReq req, OnResultDataListener listener) {
        post("forgetPassword", req, BaseResp.class, listener);
    }

    /**
     * Calls that take no request argument send a fresh BaseReq with nothing set here. The body
     * then holds ApiClient's parameter object fields plus whatever BaseReq itself serializes.
     */
    public void listCountry(OnResultDataListener listener) {
        post("listCountry", new BaseReq(), ListCountryResp.class, listener);
    }

    /**
     * Records which screen or entry was used; nobody waits for the answer.
     */
    public void activityLog(String activityName, String button) {
        ActivityLogReq req = new ActivityLogReq();
        req.setActivityName(activityName);
        req.setButton(button);
        // With a null listener, post returns as soon as the response is built and never touches
        // the main thread. A failure is still logged inside call, but nothing else sees it.
        post("activityLog", req, BaseResp.class, null);
    }

    // ---- expense types and expenses ----

    public void listExpenseType(ListExpenseTypeReq req, OnResultDataListener listener) {
        post("listExpenseType", req, ListExpenseTypeResp.class, listener);
    }

    public void addExpenseType(AddExpenseTypeReq req, OnResultDataListener listener) {
        post("addExpenseType", req, BaseResp.class, listener);
    }

    public void getExpenseTypeFromId(GetExpenseTypeFromIdReq req, OnResultDataListener listener) {
        post("getExpenseTypeFromId", req, GetExpenseTypeFromIdResp.class, listener);
    }

    public void removeExpenseTypes(RemoveExpenseTypeReq req, OnResultDataListener listener) {
        post("removeExpenseTypes", req, BaseResp.class, listener);
    }

    public void listExpense(ListExpenseReq req, OnResultDataListener listener) {
        post("listExpense", req, ListExpenseResp.class, listener);
    }

    // OBD trip reports and the message inbox

    public void getObdTravelReport(GetTravelReportReq req, OnResultDataListener listener) {
        post("getObdTravelReport", req, GetTravelReportResp.class, listener);
    }

    /**
     * getOBDDetail reuses AddVehicleReq as its request type, so the body carries whichever fields
     * of that vehicle object the caller set.
     */
    public void getOBDDetail(AddVehicleReq req, OnResultDataListener listener) {
        post("getOBDDetail", req, GetOBDDetailResp.class, listener);
    }

    public void listMessage(ListMessageReq req, OnResultDataListener listener) {
        post("listMessage", req, ListMessageResp.class, listener);
    }

    /**
     * Any params given here are attached to the response through setPositionParams before the
     * listener runs. The listener can read back values the caller chose when making the request.
     * With no params, Java passes an empty array, not null.
     */
    public void readMessages(ReadMessageReq req, OnResultDataListener listener, Object... params) {
        post("readMessages", req, BaseResp.class, listener, params);
    }

    public void getMessageFromId(GetMessageFromIdReq req, OnResultDataListener listener) {
        post("getMessageFromId", req, GetMessageFromIdResp.class, listener);
    }

    // ---- settings: password, feedback, version ----

    public void changePassword(ForgetPasswordReq req, OnResultDataListener listener) {
        post("changePassword", req, BaseResp.class, listener);
    }

    public void addFeedback(AddFeedbackReq req, OnResultDataListener listener) {
        post("addFeedback", req, BaseResp.class, listener);
    }

    public void getLatestApp(OnResultDataListener listener) {
        post("getLatestApp", new BaseReq(), GetLatestAppResp.class, listener);
    }

    // Customers, contacts and their groups
    public void listContacts(ListContactsReq req, OnResultDataListener listener) {
        post("listContacts", req, ListContactsResp.class, listener);
    }

    /**
     * countContacts and countCustomer both decode into CountContactsResp but send different
     * request types to different endpoints.
     */
    public void countContacts(ListContactsReq req, OnResultDataListener listener) {
        post("countContacts", req, CountContactsResp.class, listener);
    }

    public void listCustomer(ListCustomerReq req, OnResultDataListener listener) {
        post("listCustomer", req, ListCustomerResp.class, listener);
    }

    public void countCustomer(ListCustomerReq req, OnResultDataListener listener) {
        post("countCustomer", req, CountContactsResp.class, listener);
    }

    public void getContactsFromId(GetContactsFromIdReq req, OnResultDataListener listener) {
        post("getContactsFromId", req, GetContactsFromIdResp.class, listener);
    }

    public void addContacts(AddContactsReq req, OnResultDataListener listener) {
        post("addContacts", req, BaseResp.class, listener);
    }

    public void updateContacts(AddContactsReq req, OnResultDataListener listener) {
        post("updateContacts", req, BaseResp.class, listener);
    }

    public void removeContacts(RemoveContactReq req, OnResultDataListener listener) {
        post("removeContacts", req, BaseResp.class, listener);
    }

    public void getCustomerFromId(GetCustomerFromIdReq req, OnResultDataListener listener) {
        post("getCustomerFromId", req, GetCustomerFromIdResp.class, listener);
    }

    public void addCustomer(AddCustomerReq req, OnResultDataListener listener) {
        post("addCustomer", req, BaseResp.class, listener);
    }

    public void updateCustomer(AddCustomerReq req, OnResultDataListener listener) {
        post("updateCustomer", req, BaseResp.class, listener);
    }

    public void removeCustomer(RemoveCustomerReq req, OnResultDataListener listener) {
        post("removeCustomer", req, BaseResp.class, listener);
    }

    /**
     * The company's groups; params come back through the response's position params.
     */
    public void listGroup(OnResultDataListener listener, Object... params) {
        post("listGroup", new BaseReq(), ListGroupResp.class, listener, params);
    }

    // approvals, leave and maintenance, expense reports

    public void listApproval(ListApprovalReq req, OnResultDataListener listener) {
        // listApproval pages through items, while approvalApprove and approvalVeto below only
        // report outcome through BaseResp.
        post("listApproval", req, ListApprovalResp.class, listener);
    }

    public void approvalApprove(ApprovalApproveReq req, OnResultDataListener listener) {
        post("approvalApprove", req, BaseResp.class, listener);
    }

    public void approvalVeto(ApprovalVetoReq req, OnResultDataListener listener) {
        post("approvalVeto", req, BaseResp.class, listener);
    }

    /**
     * Sends an empty BaseReq and decodes into CountMsgResp, so the count is filtered only by the
     * parameter object's fields.
     */
    public void countForApproval(OnResultDataListener listener) {
        post("countForApproval", new BaseReq(), CountMsgResp.class, listener);
    }

    /**
     * listLeave, getExpenseReport and getExpenseSynthesizeReport all send GetTravelReportReq. The
     * two expense report endpoints also share the response class GetExpenseReportResp.
     */
    public void listLeave(GetTravelReportReq req, OnResultDataListener listener) {
        post("listLeave", req, ListLeaveResp.class, listener);
    }

    public void getExpenseReport(GetTravelReportReq req, OnResultDataListener listener) {
        post("getExpenseReport", req, GetExpenseReportResp.class, listener);
    }

    public void getExpenseSynthesizeReport(GetTravelReportReq req, OnResultDataListener listener) {
        post("getExpenseSynthesizeReport", req, GetExpenseReportResp.class, listener);
    }

    // drivers and vehicles

    public void listDriver(ListDriverReq req, OnResultDataListener listener) {
        post("listDriver", req, ListDriverResp.class, listener);
    }

    public void getDriverFromId(GetDriverFromIdReq req, OnResultDataListener listener) {
        post("getDriverFromId", req, GetDriverFromIdResp.class, listener);
    }

    public void addDriver(AddDriversReq req, OnResultDataListener listener) {
        post("addDriver", req, BaseResp.class, listener);
    }

    public void updateDriver(AddDriversReq req, OnResultDataListener listener) {
        post("updateDriver", req, BaseResp.class, listener);
    }

    public void removeDriver(RemoveDriversReq req, OnResultDataListener listener) {
        post("removeDriver", req, BaseResp.class, listener);
    }

    /**
     * Shares GetSmsCodeReq and GetSmsCodeResp with getSmsCode but posts to its own endpoint.
     */
    public void getCodeForInvite(GetSmsCodeReq req, OnResultDataListener listener) {
        post("getCodeForInvite", req, GetSmsCodeResp.class, listener);
    }

    /**
     * Forwards params so the listener can match this vehicle list to the caller context that asked
     * for it.
     */
    public void listVehicle(ListVehicleReq req, OnResultDataListener listener, Object... params) {
        post("listVehicle", req, ListVehicleResp.class, listener, params);
    }

    public void getVehicleFromId(GetVehicleFromIdReq req, OnResultDataListener listener) {
        post("getVehicleFromId", req, GetVehicleFromIdResp.class, listener);
    }

    public void addVehicle(AddVehicleReq req, OnResultDataListener listener) {
        post("addVehicle", req, BaseResp.class, listener);
    }

    public void updateVehicle(AddVehicleReq req, OnResultDataListener listener) {
        post("updateVehicle", req, BaseResp.class, listener);
    }

    // traffic violations

    public void queryByVehicleId(QueryByVehicleIdReq req, OnResultDataListener listener) {
        post("queryByVehicleId", req, QueryByVehicleIdResp.class, listener);
    }

    /**
     * Decodes into QueryByVehicleIdResp, the same class as queryByVehicleId, so both lookups hand
     * the listener one response shape.
     */
    public void queryByPlateNo(QueryByPlateNoReq req, OnResultDataListener listener) {
        post("queryByPlateNo", req, QueryByVehicleIdResp.class, listener);
    }

    public void groupByVehicle(GroupByVehicleReq req, OnResultDataListener listener) {
        post("groupByVehicle", req, GroupByVehicleResp.class, listener);
    }

    /**
     * Like listVehicle, passes params through to the response's position params.
     */
    public void listViolation(ListViolationReq req, OnResultDataListener listener, Object... params) {
        post("listViolation", req, ListViolationResp.class, listener, params);
    }

    // broadcast SMS and templates

    public void listTask(ListTaskReq req, OnResultDataListener listener) {
        post("listTask", req, ListTaskResp.class, listener);
    }

    public void addTask(AddTaskReq req, OnResultDataListener listener) {
        post("addTask", req, BaseResp.class, listener);
    }

    /**
     * Passes params through, so the listener sees them on the CountSmsResp together with the
     * count.
     */
    public void countSms(CountSmsReq req, OnResultDataListener listener, Object... params) {
        post("countSms", req, CountSmsResp.class, listener, params);
    }

    public void listTemplate(ListTemplateReq req, OnResultDataListener listener) {
        post("listTemplate", req, ListTemplateResp.class, listener);
    }

    public void addTemplate(AddTemplateReq req, OnResultDataListener listener) {
        post("addTemplate", req, BaseResp.class, listener);
    }

    public void removeTemplate(RemoveTemplateReq req, OnResultDataListener listener) {
        post("removeTemplate", req, BaseResp.class, listener);
    }

    // oil cards and reminders

    public void listOilCard(ListOilCardReq req, OnResultDataListener listener) {
        post("listOilCard", req, ListOilCardResp.class, listener);
    }

    public void getOilCardFromId(GetOilCardFromIdReq req, OnResultDataListener listener) {
        post("getOilCardFromId", req, GetOilCardFromIdResp.class, listener);
    }

    public void addOilCard(AddOilCardReq req, OnResultDataListener listener) {
        post("addOilCard", req, BaseResp.class, listener);
    }

    public void updateOilCard(AddOilCardReq req, OnResultDataListener listener) {
        post("updateOilCard", req, BaseResp.class, listener);
    }

    /**
     * removeOilCard sends AddOilCardReq, the same type used to add and update a card, so removal
     * is described with a creation-type object.
     */
    public void removeOilCard(AddOilCardReq req, OnResultDataListener listener) {
        post("removeOilCard", req, BaseResp.class, listener);
    }

    public void addDetailOilCard(AddDetailOilCardReq req, OnResultDataListener listener) {
        post("addDetailOilCard", req, BaseResp.class, listener);
    }

    /**
     * listOilCardDetail decodes into ListOilCardResp, the same class as listOilCard, although it
     * sends a different request type.
     */
    public void listOilCardDetail(ListOilCardDetailReq req, OnResultDataListener listener) {
        post("listOilCardDetail", req, ListOilCardResp.class, listener);
    }

    /**
     * removeDetailOilCard reuses AddDetailOilCardReq, the type addDetailOilCard sends.
     */
    public void removeDetailOilCard(AddDetailOilCardReq req, OnResultDataListener listener) {
        post("removeDetailOilCard", req, BaseResp.class, listener);
    }

    public void listRemind(ListRemindReq req, OnResultDataListener listener) {
        post("listRemind", req, ListRemindResp.class, listener);
    }

    /**
     * Sends an empty BaseReq and decodes into ListRemindResp, the same class as listRemind, so one
     * listener branch can read both.
     */
    public void listRemindType(OnResultDataListener listener) {
        post("listRemindType", new BaseReq(), ListRemindResp.class, listener);
    }

    public void getRemindFromId(GetRemindFromIdReq req, OnResultDataListener listener) {
        post("getRemindFromId", req, GetRemindFromIdResp.class, listener);
    }

    public void addRemind(AddRemindReq req, OnResultDataListener listener) {
        post("addRemind", req, BaseResp.class, listener);
    }

    public void updateRemind(AddRemindReq req, OnResultDataListener listener) {
        post("updateRemind", req, BaseResp.class, listener);
    }

    public void remindDone(RemindDoneReq req, OnResultDataListener listener) {
        post("remindDone", req, BaseResp.class, listener);
    }

    public void removeRemind(RemoveRemindReq req, OnResultDataListener listener) {
        post("removeRemind", req, BaseResp.class, listener);
    }

    // dispatch tasks: create, edit, detail, status, close-out; stops and tracks

    public void listNotice(OnResultDataListener listener) {
        post("listNotice", new BaseReq(), ListNoticeResp.class, listener);
    }

    /**
     * listSchAssignTypes and listCity build fresh request objects of their own types with nothing
     * set here. Like listOrderType, both decode into ListOrderTypeResp.
     */
    public void listSchAssignTypes(OnResultDataListener listener) {
        post("listSchAssignTypes", new ListSchAssignTypesReq(), ListOrderTypeResp.class, listener);
    }

    public void listCity(OnResultDataListener listener) {
        post("listCity", new ListCityReq(), ListOrderTypeResp.class, listener);
    }

    public void listOrderType(ListOrderTypeReq req, OnResultDataListener listener) {
        post("listOrderType", req, ListOrderTypeResp.class, listener);
    }

    public void listCustomize(ListCustomizeReq req, OnResultDataListener listener) {
        post("listCustomize", req, ListCustomizeResp.class, listener);
    }

    /**
     * addScheduling and updateScheduling send the same AddSchedulingReq and both forward params to
     * the response.
     */
    public void addScheduling(AddSchedulingReq req, OnResultDataListener listener, Object... params) {
        post("addScheduling", req, BaseResp.class, listener, params);
    }

    public void updateScheduling(AddSchedulingReq req, OnResultDataListener listener, Object... params) {
        post("updateScheduling", req, BaseResp.class, listener, params);
    }

    public void getSchedulingFromId(GetSchedulingFromIdReq req, OnResultDataListener listener) {
        post("getSchedulingFromId", req, GetSchedulingFromIdResp.class, listener);
    }

    public void computeFee(ComputeFeeReq req, OnResultDataListener listener) {
        post("computeFee", req, ComputeFeeResp.class, listener);
    }

    public void setGrabing(SetGrabingReq req, OnResultDataListener listener) {
        post("setGrabing", req, BaseResp.class, listener);
    }

    /**
     * updateStatus and updateTaskStatus below send UpdateStatusReq to different endpoints, and
     * both decode into BaseResp.
     */
    public void updateStatus(UpdateStatusReq req, OnResultDataListener listener) {
        post("updateStatus", req, BaseResp.class, listener);
    }

    public void removeScheduling(RemoveSchedulingReq req, OnResultDataListener listener) {
        post("removeScheduling", req, BaseResp.class, listener);
    }

    public void getSharePath(GetSharePathReq req, OnResultDataListener listener) {
        post("getSharePath", req, GetSharePathResp.class, listener);
    }

    public void closeScheduling(CloseSchedulingReq req, OnResultDataListener listener) {
        post("closeScheduling", req, BaseResp.class, listener);
    }

    public void listHistory(ListHistoryReq req, OnResultDataListener listener) {
        post("listHistory", req, ListHistoryResp.class, listener);
    }

    /**
     * Two overloads named listSchedulingByDriver post to the same endpoint. Java picks this one
     * for a ListDriverBySchedulingReq and decodes into ListDriverResp. The ListSchedulingReq
     * overload further down decodes into ListSchedulingResp. Changing a caller's request type can
     * therefore switch which response class is parsed.
     */
    public void listSchedulingByDriver(ListDriverBySchedulingReq req, OnResultDataListener listener) {
        post("listSchedulingByDriver", req, ListDriverResp.class, listener);
    }

    /**
     * Decodes into ListVehicleResp, the same class listVehicle uses.
     */
    public void listVehicleByScheduling(ListVehicleBySchedulingReq req, OnResultDataListener listener) {
        post("listVehicleByScheduling", req, ListVehicleResp.class, listener);
    }

    public void listStop(ListStopReq req, OnResultDataListener listener) {
        post("listStop", req, ListStopResp.class, listener);
    }

    public void addStop(AddStopReq req, OnResultDataListener listener) {
        post("addStop", req, BaseResp.class, listener);
    }

    public void listRangeLngLat(ListRangeLngLatReq req, OnResultDataListener listener) {
        post("listRangeLngLat", req, ListRangeLngLatResp.class, listener);
    }

    // geofences and the vehicles bound to them

    public void listFence(ListFenceReq req, OnResultDataListener listener) {
        post("listFence", req, ListFenceResp.class, listener);
    }

    public void addFence(AddFenceReq req, OnResultDataListener listener) {
        post("addFence", req, BaseResp.class, listener);
    }

    public void updateFence(AddFenceReq req, OnResultDataListener listener) {
        post("updateFence", req, BaseResp.class, listener);
    }

    public void getFenceFromId(GetFenceFromIdReq req, OnResultDataListener listener) {
        post("getFenceFromId", req, GetFenceFromIdResp.class, listener);
    }

    public void removeFence(RemoveFenceReq req, OnResultDataListener listener) {
        post("removeFence", req, BaseResp.class, listener);
    }

    public void listFenceVehicle(ListFenceVehicleReq req, OnResultDataListener listener) {
        post("listFenceVehicle", req, ListFenceVehicleResp.class, listener);
    }

    public void listVehicleInFence(ListVehicleInFenceReq req, OnResultDataListener listener) {
        post("listVehicleInFence", req, ListVehicleInFenceResp.class, listener);
    }

    public void updateVehicles(UpdateVehiclesReq req, OnResultDataListener listener) {
        post("updateVehicles", req, BaseResp.class, listener);
    }

    // dispatch board, search and report; cargo dispatch; schedule orders
    public void listScheduling(ListSchedulingReq req, OnResultDataListener listener) {
        post("listScheduling", req, ListSchedulingResp.class, listener);
    }

    /**
     * Overload chosen for a ListSchedulingReq. It posts to the same endpoint name as the
     * ListDriverBySchedulingReq overload above but decodes into ListSchedulingResp.
     */
    public void listSchedulingByDriver(ListSchedulingReq req, OnResultDataListener listener) {
        post("listSchedulingByDriver", req, ListSchedulingResp.class, listener);
    }

    public void listSchedulingByVehicle(ListSchedulingReq req, OnResultDataListener listener) {
        post("listSchedulingByVehicle", req, ListSchedulingResp.class, listener);
    }

    /**
     * CountSchedulingResp is decoded from the same base URL and parameter object as every other
     * call; no paging is involved.
     */
    public void countScheduling(CountSchedulingReq req, OnResultDataListener listener) {
        post("countScheduling", req, CountSchedulingResp.class, listener);
    }

    public void updateTaskStatus(UpdateStatusReq req, OnResultDataListener listener) {
        post("updateTaskStatus", req, BaseResp.class, listener);
    }

    public void getSchedulingReport(GetSchedulingReportReq req, OnResultDataListener listener) {
        post("getSchedulingReport", req, GetSchedulingReportResp.class, listener);
    }

    /**
     * listGoodsTask and listGoods share ListGoodsReq and ListGoodsResp and differ only in the
     * endpoint name.
     */
    public void listGoodsTask(ListGoodsReq req, OnResultDataListener listener) {
        post("listGoodsTask", req, ListGoodsResp.class, listener);
    }

    public void listGoods(ListGoodsReq req, OnResultDataListener listener) {
        post("listGoods", req, ListGoodsResp.class, listener);
    }

    /**
     * getGoodsTaskFromId and getGoodsFromId both use GetGoodFromIdReq and GetGoodFromIdResp.
     */
    public void getGoodsTaskFromId(GetGoodFromIdReq req, OnResultDataListener listener) {
        post("getGoodsTaskFromId", req, GetGoodFromIdResp.class, listener);
    }

    /**
     * addGoodsTask and updateGoodsTask both send AddGoodsTaskMultiReq, differing only in the
     * endpoint name.
     */
    public void addGoodsTask(AddGoodsTaskMultiReq req, OnResultDataListener listener) {
        post("addGoodsTask", req, BaseResp.class, listener);
    }

    public void updateGoodsTask(AddGoodsTaskMultiReq req, OnResultDataListener listener) {
        post("updateGoodsTask", req, BaseResp.class, listener);
    }

    public void getGoodsFromId(GetGoodFromIdReq req, OnResultDataListener listener) {
        post("getGoodsFromId", req, GetGoodFromIdResp.class, listener);
    }

    public void updateGoods(GoodsReq req, OnResultDataListener listener) {
        post("updateGoods", req, BaseResp.class, listener);
    }

    /**
     * removeGoods reuses RemoveSchedulingReq, the request type removeScheduling sends.
     */
    public void removeGoods(RemoveSchedulingReq req, OnResultDataListener listener) {
        post("removeGoods", req, BaseResp.class, listener);
    }

    public void spliceGoods(SpliceGoodsReq req, OnResultDataListener listener) {
        post("spliceGoods", req, BaseResp.class, listener);
    }

    public void listSchOrder(OnResultDataListener listener) {
        post("listSchOrder", new BaseReq(), ListSchOrderResp.class, listener);
    }

    // ---- Home: broadcasts, banners, deals, the menu, the user and the company's vehicle types ----
    public void listBroadcast(ListBroadcastReq req, OnResultDataListener listener) {
        post("listBroadcast", req, ListBroadcastResp.class, listener);
    }

    /**
     * Takes the same ListBroadcastReq as listBroadcast but decodes into ListBannerBroadCastResp.
     */
    public void listBannerBroadCast(ListBroadcastReq req, OnResultDataListener listener) {
        post("listBannerBroadCast", req, ListBannerBroadCastResp.class, listener);
    }

    public void listDealBroadCast(ListDealBroadCastReq req, OnResultDataListener listener) {
        post("listDealBroadCast", req, ListDealBroadCastResp.class, listener);
    }

    // ---- the Me tab and referral ----

    public void updateToken(OnResultDataListener listener) {
        // updateToken, listUserMenu and getReferral take no request argument and send an empty
        // BaseReq.
        post("updateToken", new BaseReq(), UpdateTokenResp.class, listener);
    }

    public void listUserMenu(OnResultDataListener listener) {
        post("listUserMenu", new BaseReq(), ListUserMenuResp.class, listener);
    }

    public void updateCompanyInfoByRegister(UpdateCompanyInfoByRegisterReq req, OnResultDataListener listener) {
        post("updateCompanyInfoByRegister", req, BaseResp.class, listener);
    }

    public void getReferral(OnResultDataListener listener) {
        post("getReferral", new BaseReq(), GetReferralResp.class, listener);
    }

    public void listReferral(ListReferralReq req, OnResultDataListener listener) {
        post("listReferral", req, ListReferralResp.class, listener);
    }

    // ---- the map: vehicle positions, groups, actions on one vehicle ----

    public void getAllLngLatsGroup(GetAllLngLatsReq req, OnResultDataListener listener) {
        post("getAllLngLatsGroup", req, GetAllLngLatsGroupResp.class, listener);
    }

    /**
     * Uses its own request and response types, separate from getAllLngLatsGroup, and its own
     * endpoint.
     */
    public void getMockAllLngLatsGroup(GetMockAllLngLatsReq req, OnResultDataListener listener) {
        post("getMockAllLngLatsGroup", req, GetMockAllLngLatsResp.class, listener);
    }

    /**
     * vehicleGroupAdd, vehicleGroupUpdate and vehicleGroupRemove all send VehicleMapGroupReq; only
     * the endpoint name tells them apart.
     */
    public void vehicleGroupAdd(VehicleMapGroupReq req, OnResultDataListener listener) {
        post("vehicleGroupAdd", req, BaseResp.class, listener);
    }

    public void vehicleGroupUpdate(VehicleMapGroupReq req, OnResultDataListener listener) {
        post("vehicleGroupUpdate", req, BaseResp.class, listener);
    }

    public void vehicleGroupRemove(VehicleMapGroupReq req, OnResultDataListener listener) {
        post("vehicleGroupRemove", req, BaseResp.class, listener);
    }

    public void getShareToken(GetShareTokenReq req, OnResultDataListener listener) {
        post("getShareToken", req, GetShareTokenResp.class, listener);
    }

    public void setOilStatus(SetOilStatusReq req, OnResultDataListener listener) {
        post("setOilStatus", req, BaseResp.class, listener);
    }

    public void playAudio(PlayAudioReq req, OnResultDataListener listener) {
        post("playAudio", req, PlayAudioResp.class, listener);
    }

    /**
     * Returns to the caller at once, so code after a call must not expect the listener to have
     * run. When the listener does run, it runs on the main looper, even if the call was made from
     * the main thread.
     */
    private void post(String method, RequestWork request, Class<? extends ResponseWork> cls,
                      OnResultDataListener listener, Object... params) {
        // The whole round trip, from JSON encoding to decoding, runs inside this task, so nothing
        // here blocks the calling thread.
        mExecutor.execute(() -> {
            // On failure, call still returns an instance of cls with the error message set. The
            // listener gets a response either way and has to inspect it to tell success from
            // failure.
            ResponseWork response = call(method, request, cls);
            // Params are attached before the null-listener check and before the hop to the main
            // thread, so the response carries them when onResult runs. For example, appLogin
            // passes no varargs, so the response receives an array of length 0.
            response.setPositionParams(params);
            // Fire-and-forget calls such as activityLog stop here, and no Handler is created for
            // them.
            if (listener == null) return;
            // A new Handler bound to the main looper is created for each response. onResult runs
            // on the UI thread after whatever is already queued there, so the listener may update
            // views directly.
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    // The listener receives the original request object as well, which is what
                    // lets one listener serve several endpoints.
                    listener.onResult(request, response);
                } catch (Exception e) {
                    // An exception from the listener is logged with the endpoint name and dropped
                    // rather than propagating into the main looper. Other pending responses are
                    // unaffected.
                    SLog.e(method + ": " + e);
                }
            });
        });
    }

    /**
     * Blocking: it opens a connection and waits for the full reply, so it is only invoked from
     * pool threads inside post. Its result is never thrown; errors come back as a response object.
     */
    private ResponseWork call(String method, RequestWork request, Class<? extends ResponseWork> cls) {
        // The mapper comes from the shared factory, so field naming and handling of unknown fields
        // are whatever that factory configured, both for the body and for the decoded response.
        ObjectMapper mapper = ObjectMapperFactory.getObjectMapper().getMapper();
        try {
            // The body starts as an empty JSON object, and both sources are merged into it.
            ObjectNode body = mapper.createObjectNode();
            Object paramObj = ApiClient.getApiConfig().getParamObj();
            // Parameter object fields go in first and the request's second. setAll replaces
            // existing keys, so the request wins on a clash: {"a":1,"b":2} merged with {"b":3}
            // gives {"a":1,"b":3}. A value that does not serialize to a JSON object fails the
            // ObjectNode cast and ends in the catch below as a failed response.
            if (paramObj != null) body.setAll((ObjectNode) mapper.valueToTree(paramObj));
            body.setAll((ObjectNode) mapper.valueToTree(request));
            // The URL is built by plain concatenation: base B and endpoint listFence give
            // B/listFence. A base ending in a slash would produce a double slash before the
            // endpoint name.
            HttpURLConnection connection = (HttpURLConnection) new URL(ApiClient.getApiConfig().getBaseUrl() + "/" + method).openConnection();
            // Connect and read timeouts are 15 and 30 seconds. Exceeding either throws, and the
            // catch below turns that into a failed response.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // setDoOutput must precede getOutputStream for the body to be sent on a POST.
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Try-with-resources closes the output stream, which completes the body before
            // getResponseCode sends the request and reads the status.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(mapper.writeValueAsBytes(body));
            }
            int status = connection.getResponseCode();
            // For statuses of 400 and above, getInputStream throws, so the error stream is read
            // instead to keep the server's error text. getErrorStream can return null when there
            // is no body, which the check below handles by leaving the buffer empty.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            if (in != null) {
                // InputStream.transferTo and toString(Charset) came in Android 13: read by hand
                try (InputStream stream = in) {
                    // Copies in 8 KB chunks until read returns -1 at end of stream. The
                    // try-with-resources closes the stream even if a read fails.
                    byte[] chunk = new byte[8192];
                    for (int n; (n = stream.read(chunk)) != -1; ) {
                        buffer.write(chunk, 0, n);
                    }
                }
            }
            // Runs only after the body is fully buffered. On the exception paths above this line
            // is skipped, and the connection is left to be released when its stream closes.
            connection.disconnect();
            // Only exactly 200 counts as success: 201 or 204 also throws here. The message
            // includes the status and body text, for example "HTTP 500" followed by the server's
            // text, and becomes the failed response's message.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + status + " " + buffer.toString("UTF-8"));
            }
            // Decodes the buffered bytes into cls. A body that does not match cls throws and is
            // handled below exactly like a network error.
            return mapper.readValue(buffer.toByteArray(), cls);
        } catch (Exception e) {
            // Every failure lands here and is logged with the endpoint name: bad serialization,
            // connect or read timeout, non-200 status, or undecodable JSON.
            SLog.e(method + ": " + e);
            try {
                // The failed response is a new cls built through its no-argument constructor, so
                // every response class used above needs one. All its fields except the message
                // keep their constructor defaults.
                ResponseWork failed = cls.getDeclaredConstructor().newInstance();
                // getMessage can be null for exceptions created without a message, in which case
                // the response's message is null too.
                failed.setMessage(e.getMessage());
                return failed;
            } catch (ReflectiveOperationException impossible) {
                // If cls cannot be instantiated, this exception leaves call and the pool task, so
                // post never reaches the listener for that request.
                throw new IllegalStateException(impossible);
            }
        }
    }
}
