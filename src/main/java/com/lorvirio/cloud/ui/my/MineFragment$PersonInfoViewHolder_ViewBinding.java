/*
 * Binds the four header views of MineFragment.PersonInfoViewHolder by id. The constructor looks up
 * each view under source, checks its type and stores it in the holder's field; an absent view
 * fails with a message that names the field. unbind nulls those fields and drops the holder
 * reference.
 */
package com.lorvirio.cloud.ui.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvirio.cloud.R;

public class MineFragment$PersonInfoViewHolder_ViewBinding implements Unbinder {
  private MineFragment.PersonInfoViewHolder target;

  @UiThread
  public MineFragment$PersonInfoViewHolder_ViewBinding(MineFragment.PersonInfoViewHolder target, View source) {
    this.target = target;

    target.ivHeadImage = Utils.findRequiredViewAsType(source, R.id.pivh_iv_headImg, "field 'ivHeadImage'", ImageView.class);
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.pivh_tv_nickName, "field 'tvNickName'", TextView.class);
    target.tvMobile = Utils.findRequiredViewAsType(source, R.id.pivh_tv_mobile, "field 'tvMobile'", TextView.class);
    target.tvCreateTime = Utils.findRequiredViewAsType(source, R.id.pivh_tv_createTime, "field 'tvCreateTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment.PersonInfoViewHolder target = this.target;
    // target is null only after an earlier unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHeadImage = null;
    target.tvNickName = null;
    target.tvMobile = null;
    target.tvCreateTime = null;
  }
}
