/*
 * Lists drivers with their name, leave and restriction badges, a phone number that can be dialed,
 * a plate or vehicle line and a model line. Each field is shown or hidden depending on whether it
 * has data, so a recycled row never keeps another driver's values. The second constructor lets a
 * caller supply a different layout with the same view ids.
 */
package com.teldanix.admin.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.teldanix.admin.R;
import com.chad.library.adapter.base.BaseViewHolder;
import com.work.api.open.model.client.OpenDriver;
import com.work.util.PhoneUtils;

import java.util.List;

public class DriverAdapter extends StickyRecyclerAdapter<OpenDriver> {

    public DriverAdapter(List<OpenDriver> data) {
        this(R.layout.adapter_driver, data);
    }

    public DriverAdapter(int layoutId, List<OpenDriver> data) {
        super(layoutId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenDriver item) {
        final OpenDriver driver = item;
        helper.setText(R.id.username, driver.getUserName());
        // A badge appears only when its flag is exactly the string "1"; null or any other value
        // hides it.
        helper.getView(R.id.leaving).setVisibility("1".equals(driver.getIsOnLeave())?View.VISIBLE:View.GONE);
        helper.getView(R.id.restriction).setVisibility("1".equals(driver.getIsRestriction())?View.VISIBLE:View.GONE);
        final TextView phoneTextView = helper.getView(R.id.phone);
        final String phone = driver.getPhone();
        // An empty phone hides the view; a GONE view receives no taps, so the listener left from
        // an earlier row cannot fire.
        if(TextUtils.isEmpty(phone)) {
            phoneTextView.setVisibility(View.GONE);
        }else {
            phoneTextView.setVisibility(View.VISIBLE);
            // The text is built from the label_phone_label_code string resource, filled with the
            // country number and then the phone.
            phoneTextView.setText(getContext().getString(R.string.label_phone_label_code, driver.getCountryNumber(), driver.getPhone()));
            phoneTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PhoneUtils.dial(getContext(), phone);
                }
            });
        }

        TextView numbersTextView = helper.getView(R.id.plate_no);
        View layout = helper.getView(R.id.plate_no_layout);
        String numbers = driver.getPlateNo();
        String vehicleName = driver.getVehicleName();
         // The plate and vehicle name are merged: plate "A1" and name "Van" give "A1(Van)", a name
         // with no plate gives "Van", and a plate with no name stays "A1"; if both are empty the
         // whole layout is hidden.
         if(!TextUtils.isEmpty(vehicleName)) {
                if(TextUtils.isEmpty(numbers)) {
                    numbers = vehicleName;
                }else {
                    numbers = numbers + "(" + vehicleName + ")";
                }
        }
        if(TextUtils.isEmpty(numbers)) {
            layout.setVisibility(View.GONE);
        }else {
            layout.setVisibility(View.VISIBLE);
            numbersTextView.setText(numbers);
        }

        TextView vehicleNameTextView = helper.getView(R.id.vehicle_name);
        String vehicleModel = driver.getVehicleModel();
        // The model line is hidden when the model is empty, so a recycled row does not show the
        // previous driver's model.
        if(TextUtils.isEmpty(vehicleModel)) {
            vehicleNameTextView.setVisibility(View.GONE);
        }else {
            vehicleNameTextView.setVisibility(View.VISIBLE);
            vehicleNameTextView.setText(vehicleModel);
        }
    }
}
