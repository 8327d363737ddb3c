/*
 * Connects the fifteen profile view fields of a PersonalActivity to views in its layout, and later
 * disconnects them. The constructor looks up each view by id inside a source view and stores it in
 * the matching field on the activity. unbind() clears the link to the activity and sets every
 * field back to null, and it may run only once. The two methods share one state, the target
 * reference, which is non-null only between binding and unbinding.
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
import com.vondear.rxui.view.RxTitle;

public class PersonalActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity from construction until unbind(); null means the bindings have
   * already been cleared.
   */
  private PersonalActivity target;

  @UiThread
  public PersonalActivity_ViewBinding(PersonalActivity target) {
    // Searches the activity's whole window, so its layout must already be set when this runs, or
    // the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonalActivity_ViewBinding(PersonalActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from source, using the quoted field name in
    // its message; the AsType variants also cast the view to the given class.
    target.rxTitle = Utils.findRequiredViewAsType(source, R.id.rxTitle, "field 'rxTitle'", RxTitle.class);
    target.authenticationButton = Utils.findRequiredView(source, R.id.ll_authentication, "field 'authenticationButton'");
    target.tvAuthenticationStatusText = Utils.findRequiredViewAsType(source, R.id.tv_authentication_status_text, "field 'tvAuthenticationStatusText'", TextView.class);
    target.headPortrait = Utils.findRequiredView(source, R.id.ll_head_portrait, "field 'headPortrait'");
    target.headPortraitImage = Utils.findRequiredViewAsType(source, R.id.iv_head_portrait, "field 'headPortraitImage'", ImageView.class);
    target.llNickName = Utils.findRequiredView(source, R.id.ll_nick_name, "field 'llNickName'");
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'tvNickName'", TextView.class);
    target.llRegion = Utils.findRequiredView(source, R.id.ll_region, "field 'llRegion'");
    target.tvRegionTitle = Utils.findRequiredViewAsType(source, R.id.tv_region_title, "field 'tvRegionTitle'", TextView.class);
    target.llMobile = Utils.findRequiredView(source, R.id.ll_mobile, "field 'llMobile'");
    target.tvMobileText = Utils.findRequiredViewAsType(source, R.id.tv_mobile_text, "field 'tvMobileText'", TextView.class);
    target.llGender = Utils.findRequiredView(source, R.id.ll_gender, "field 'llGender'");
    target.tvGenderText = Utils.findRequiredViewAsType(source, R.id.tv_gender_text, "field 'tvGenderText'", TextView.class);
    target.llAddress = Utils.findRequiredView(source, R.id.ll_address, "field 'llAddress'");
    target.tvAddressText = Utils.findRequiredViewAsType(source, R.id.tv_address_text, "field 'tvAddressText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalActivity target = this.target;
    // A second call to unbind() fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so any later call hits the check
    // above.
    this.target = null;

    // Every field bound in the constructor is nulled here, so the activity stops holding its
    // views; a field added above must also be cleared here.
    target.rxTitle = null;
    target.authenticationButton = null;
    target.tvAuthenticationStatusText = null;
    target.headPortrait = null;
    target.headPortraitImage = null;
    target.llNickName = null;
    target.tvNickName = null;
    target.llRegion = null;
    target.tvRegionTitle = null;
    target.llMobile = null;
    target.tvMobileText = null;
    target.llGender = null;
    target.tvGenderText = null;
    target.llAddress = null;
    target.tvAddressText = null;
  }
}
