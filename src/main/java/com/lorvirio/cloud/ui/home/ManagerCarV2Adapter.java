/*
 * Renders a mixed list of section headers, key rows and motor rows built from
 * ManagerCarSectionBean items. The constructor maps each item type constant to its layout, and
 * convert switches on the holder's view type to fill the fields that type carries. Header and key
 * rows stay as inflated when their backing response is null. The header add area and each row's
 * unauthorise button are registered as child clicks for the hosting screen to handle.
 */
package com.lorvirio.cloud.ui.home;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvirio.cloud.R;
import com.lorvirio.cloud.apis.response.ManagerCarSectionBean;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ManagerCarV2Adapter extends BaseMultiItemQuickAdapter<ManagerCarSectionBean, BaseViewHolder> {

    // item types: 0 header, 1 key, 2 motor
    public ManagerCarV2Adapter(@Nullable List<ManagerCarSectionBean> data) {
        super(data);
        addItemType(ManagerCarSectionBean.SECTION, R.layout.item_manager_car_keyheader);
        addItemType(ManagerCarSectionBean.KEY, R.layout.item_manager_car_key);
        addItemType(ManagerCarSectionBean.MOTOR, R.layout.item_manager_car_motor);
    }

    @Override
    protected void convert(BaseViewHolder helper, ManagerCarSectionBean item) {
        switch (helper.getItemViewType()) {

            case ManagerCarSectionBean.SECTION:
                // A header without its bicycle data is left exactly as inflated, with no text or
                // click target set.
                if (item.bicycleResponse == null) {
                    return;
                }
                // The right-hand area, holding the count and the add button, is visible only for
                // the header titled "钥匙"; any other header shows just its name.
                helper.setText(R.id.tv_header_name, item.header)
                        .setVisible(R.id.ll_header_right, item.header.equals("钥匙"))
                        .addOnClickListener(R.id.ll_add);
                if (item.header.equals("钥匙")) {
                    helper.setText(R.id.tv_key_count, item.bicycleResponse.getKeyCount());
                }
                break;
            case ManagerCarSectionBean.KEY:
                if (item.keyResponse == null) {
                    return;
                }

                helper.addOnClickListener(R.id.btn_unauth);
                helper.setText(R.id.tv_key_name, item.keyResponse.getName())
                        .setText(R.id.tv_ower_name, item.keyResponse.getHolderName());

                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.icon_nfc)
                        .fallback(R.mipmap.icon_nfc)
                        .error(R.mipmap.icon_nfc);
                TextView tvPeriod = helper.getView(R.id.tv_period);
                // Only isPeriod equal to "1" shows a start——end range; any other value shows a
                // dash placeholder.
                if (item.keyResponse.getIsPeriod().equals("1")) {
                    tvPeriod.setText(item.keyResponse.getPeriodStartTime() + "——" + item.keyResponse.getPeriodEndTime());
                } else {
                    tvPeriod.setText("————");
                }

                // Loaded as a bitmap, with the NFC icon shown while loading, for a null icon and
                // on failure.
                Glide.with(mContext).asBitmap().load(item.keyResponse.getIcon())
                        .apply(options)
                        .into((ImageView) helper.getView(R.id.iv_key_icon));
                break;
            case ManagerCarSectionBean.MOTOR:
                helper.addOnClickListener(R.id.btn_unauth);
                helper.setText(R.id.tv_mortor_name, item.motorResponse.getBusinessCode())
                        .setText(R.id.tv_enable, item.motorResponse.getBusinessState() == 1 ? "启用" : "未启用");
                break;
        }
    }
}
