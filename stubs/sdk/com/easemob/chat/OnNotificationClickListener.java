// Stand-in for EaseMob chat SDK 2.x's OnNotificationClickListener: gives the intent a new-message notification opens.
package com.easemob.chat;

import android.content.Intent;

public interface OnNotificationClickListener {

	Intent onNotificationClick(EMMessage message);
}
