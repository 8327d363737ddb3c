/*
 * Binds the avatar, nickname and mobile views of MineV2Fragment.PersonInfoViewHolder from a source
 * view and clears them again. The constructor finds each view by id and casts it, failing when a
 * required view is missing or has the wrong type. unbind nulls all three fields and may run only
 * once per binding.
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

public class MineV2Fragment$PersonInfoViewHolder_ViewBinding implements Unbinder {
  private MineV2Fragment.PersonInfoViewHolder target;

  @UiThread
  public MineV2Fragment$PersonInfoViewHolder_ViewBinding(MineV2Fragment.PersonInfoViewHolder target, View source) {
    this.target = target;

    target.ivHeadImage = Utils.findRequiredViewAsType(source, R.id.pivh_iv_headImg, "field 'ivHeadImage'", ImageView.class);
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.pivh_tv_nickName, "field 'tvNickName'", TextView.class);
    target.tvMobile = Utils.findRequiredViewAsType(source, R.id.pivh_tv_mobile, "field 'tvMobile'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineV2Fragment.PersonInfoViewHolder target = this.target;
    // A second unbind throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHeadImage = null;
    target.tvNickName = null;
    target.tvMobile = null;
  }
}
