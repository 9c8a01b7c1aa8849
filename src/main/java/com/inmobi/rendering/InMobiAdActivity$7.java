/*
 * Handles a view click by calling the activity's close-click hook, then closing the ad through its
 * container, in the same order as the listener above.
 */
package com.inmobi.rendering;

import android.view.View;

final class InMobiAdActivity$7
  implements View.OnClickListener
{
  final InMobiAdActivity activity;
  
  InMobiAdActivity$7(InMobiAdActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View view)
  {
    this.activity.onCloseClicked();
    try
    {
      this.activity.adContainer.closeAd();
      return;
    }
    catch (Exception e)
    {
      // A failing close is logged and swallowed, so the click handler returns normally.
      com.inmobi.commons.core.utilities.Logger.log(com.inmobi.commons.core.utilities.Logger.InternalLogLevel.DEBUG, "InMobi", "SDK encountered unexpected error in processing close request");
    }
  }
}
