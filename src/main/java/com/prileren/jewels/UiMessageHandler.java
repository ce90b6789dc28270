/*
 * Shows short toasts and starts a payment or an update check from integer message codes. Most
 * codes toast one entry of JewelsActivity.messages, with the index fixed per case rather than
 * computed from the code. Codes 12 and 13 choose between two entries by VerConfig.payEnabled. Code
 * 110 reads the product from arg1, code 111 passes the app context to UmengImpl.update, and codes
 * 112 to 115 toast entries 0 to 3 with "2" appended. Codes with no case are ignored.
 */
package com.prileren.jewels;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.raldato.activity.PayActivity;
import com.raldato.messaging.ProductCatalog;
import com.prileren.jewels.data.VerConfig;
import com.umeng.UmengImpl;

final class UiMessageHandler extends Handler
{
    @Override
    public void
    handleMessage(Message msg)
    {
	switch (msg.what)
	{
	// The code-to-entry map is not linear: codes 0 to 2 use entries 14 to 16, code 3 uses 4, codes
	// 6 and 7 use 5 and 6, and codes 8 to 11 all show entry 7.
	case 0:
	{
	    Toast.makeText(JewelsActivity.appContext, JewelsActivity.messages[14],
		    Toast.LENGTH_SHORT).show();
	    break;
	}
	case 1:
	{
	    Toast.makeText(JewelsActivity.appContext, JewelsActivity.messages[15],
		    Toast.LENGTH_SHORT).show();
	    break;
	}
	case 2:
	{
	    Toast.makeText(JewelsActivity.appContext, JewelsActivity.messages[16],
		    Toast.LENGTH_SHORT).show();
	    break;
	}
	case 3:
	{
	    Toast.makeText(JewelsActivity.appContext, JewelsActivity.messages[4],
		    Toast.LENGTH_SHORT).show();
	    break;
	}
	case 4:
	{
	    Toast.makeText(JewelsActivity.appContext, JewelsActivity.messages[17],
		    Toast.LENGTH_SHORT).show();
	    break;
	}
	case 5:
	{
	    Toast.makeText(JewelsActivity.appContext, JewelsActivity.messages[18],
		    Toast.LENGTH_SHORT).show();
	    break;
	}
	case 6:
	{
	    Toast.makeText(JewelsActivity.appContext, JewelsActivity.messages[5],
		    Toast.LENGTH_SHORT).show();
	    break;
	}
	case 7:
	{
	    Toast.makeText(JewelsActivity.appContext, JewelsActivity.messages[6],
		    Toast.LENGTH_SHORT).show();
	    break;
	}
	case 8:
	{
	    Toast.makeText(JewelsActivity.appContext, JewelsActivity.messages[7],
		    Toast.LENGTH_SHORT).show();
	    break;
	}
	case 9:
	{
	    Toast.makeText(JewelsActivity.appContext, JewelsActivity.messages[7],
		    Toast.LENGTH_SHORT).show();
	    break;
	}
	case 10:
	{
	    Toast.makeText(JewelsActivity.appContext, JewelsActivity.messages[7],
		    Toast.LENGTH_SHORT).show();
	    break;
	}
	case 11:
	{
	    Toast.makeText(JewelsActivity.appContext, JewelsActivity.messages[7],
		    Toast.LENGTH_SHORT).show();
	    break;
	}
	case 12:
	{
	    // With payEnabled true entry 8 is shown, otherwise entry 9; code 13 does the same with
	    // entries 10 and 11.
	    if (VerConfig.payEnabled)
	    {
		Toast.makeText(JewelsActivity.appContext, JewelsActivity.messages[8],
			Toast.LENGTH_SHORT).show();
	    }
	    else
	    {
		Toast.makeText(JewelsActivity.appContext, JewelsActivity.messages[9],
			Toast.LENGTH_SHORT).show();
	    }
	    break;
	}
	case 13:
	{
	    if (VerConfig.payEnabled)
	    {
		Toast.makeText(JewelsActivity.appContext, JewelsActivity.messages[10],
			Toast.LENGTH_SHORT).show();
	    }
	    else
	    {
		Toast.makeText(JewelsActivity.appContext, JewelsActivity.messages[11],
			Toast.LENGTH_SHORT).show();
	    }
	    break;
	}
	case 14:
	{
	    Toast.makeText(JewelsActivity.appContext, JewelsActivity.messages[12],
		    Toast.LENGTH_SHORT).show();
	    break;
	}
	case 15:
	{
	    Toast.makeText(JewelsActivity.appContext, JewelsActivity.messages[19],
		    Toast.LENGTH_SHORT).show();
	    break;
	}
	case 16:
	{
	    Toast.makeText(JewelsActivity.appContext, JewelsActivity.messages[13],
		    Toast.LENGTH_SHORT).show();
	    break;
	}
	// An arg1 outside the catalog's range throws ArrayIndexOutOfBoundsException on this handler's
	// thread instead of being ignored.
	case 110:
	{
	    // arg1 selects the catalog product to buy
	    PayActivity.startPayment(JewelsActivity.getAppContext(),
		    ProductCatalog.products[msg.arg1]);
	    break;
	}
	case 111:
	{
	    UmengImpl.update(JewelsActivity.appContext);
	    break;
	}
	case 112:
	{
	    // The "2" is appended to the stored text itself, so an entry reading "X" is shown as "X2".
	    Toast.makeText(JewelsActivity.appContext, JewelsActivity.messages[0] + "2",
		    Toast.LENGTH_SHORT).show();
	    break;
	}
	case 113:
	{
	    Toast.makeText(JewelsActivity.appContext, JewelsActivity.messages[1] + "2",
		    Toast.LENGTH_SHORT).show();
	    break;
	}
	case 114:
	{
	    Toast.makeText(JewelsActivity.appContext, JewelsActivity.messages[2] + "2",
		    Toast.LENGTH_SHORT).show();
	    break;
	}
	case 115:
	{
	    Toast.makeText(JewelsActivity.appContext, JewelsActivity.messages[3] + "2",
		    Toast.LENGTH_SHORT).show();
	    break;
	}
	}
    }
}
