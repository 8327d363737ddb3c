/*
 * Fills the seven weather text and icon fields of a WeatherInfoViewHolder by looking up each id
 * under the given source view, and nulls them on unbind. The holder is built over the activity's
 * weather panel, so source is that panel rather than the holder itself, which is not a View.
 */
package com.lorvirio.cloud.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvirio.cloud.R;

public class HomeFragment$WeatherInfoViewHolder_ViewBinding implements Unbinder {
  private HomeFragment.WeatherInfoViewHolder target;

  @UiThread
  public HomeFragment$WeatherInfoViewHolder_ViewBinding(HomeFragment.WeatherInfoViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing under source or
    // the view has another type, so a panel lacking any of these ids breaks the holder's
    // construction.
    target.tvWeatherLocal = Utils.findRequiredViewAsType(source, R.id.tv_weather_local, "field 'tvWeatherLocal'", TextView.class);
    target.tvWeatherUpdateTime = Utils.findRequiredViewAsType(source, R.id.tv_weather_update_time, "field 'tvWeatherUpdateTime'", TextView.class);
    target.ivWeatherIconBig = Utils.findRequiredViewAsType(source, R.id.iv_weather_icon_big, "field 'ivWeatherIconBig'", ImageView.class);
    target.tvWeatherTmp = Utils.findRequiredViewAsType(source, R.id.tv_weather_tmp, "field 'tvWeatherTmp'", TextView.class);
    target.ivWeatherIconSmall = Utils.findRequiredViewAsType(source, R.id.iv_weather_icon_small, "field 'ivWeatherIconSmall'", ImageView.class);
    target.tvWeatherTmpRange = Utils.findRequiredViewAsType(source, R.id.tv_weather_tmp_range, "field 'tvWeatherTmpRange'", TextView.class);
    target.tvWeatherForecastTime = Utils.findRequiredViewAsType(source, R.id.tv_weather_forecast_time, "field 'tvWeatherForecastTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment.WeatherInfoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes unbind one-shot: a repeat call throws.
    this.target = null;

    target.tvWeatherLocal = null;
    target.tvWeatherUpdateTime = null;
    target.ivWeatherIconBig = null;
    target.tvWeatherTmp = null;
    target.ivWeatherIconSmall = null;
    target.tvWeatherTmpRange = null;
    target.tvWeatherForecastTime = null;
  }
}
