/*
 * Adds payment handling to the base activity: it registers a callback with PayManager on creation
 * and forwards pause, resume, destroy and activity results to it. startPayment copies a
 * ProductCatalog entry into a PayOrder and asks PayManager to pay. The callback reports the
 * order's index to PurchaseDispatcher, calling purchase on success and consume on failure or
 * cancel, and shows a toast only in debug builds.
 */
package com.raldato.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.android.lib.LibLog;
import com.android.lib.reflect.LibConfigReader;
import com.raldato.messaging.ProductCatalog;
import com.raldato.messaging.PurchaseDispatcher;
import com.payment.PayManager;

public class PayActivity extends BaseGameActivity {
	public static boolean paymentEnabled = true;
	
			 @Override
			 protected void onCreate(Bundle savedInstanceState) {
				 super.onCreate(savedInstanceState);
				 
				 // The callback is registered after super.onCreate, so the base logging and Umeng
				 // setup are done before PayManager sees this activity.
				 PayManager.onCreate(this, new PayCallback());
			 }
			 @Override
			 protected void onPause() {
				 super.onPause();
		
				 PayManager.onPause(this);
			 }

			 @Override
			 protected void onResume() {
				 super.onResume();
		
				 PayManager.onResume(this);
			 }
			 
			 @Override
			 protected void onDestroy() {
				 LibLog.log("=====PayActivity::onDestroy() entry====");
				
				 // PayManager is shut down before super.onDestroy, while the base class still
				 // holds this activity in its static field.
				 PayManager.onDestroy(this);
				 
				 super.onDestroy();
			 }

	        @Override
	        protected void onActivityResult(int requestCode, int resultCode, Intent data){
	            super.onActivityResult(requestCode, resultCode, data);
	            // Every result is forwarded whatever its request code.
	            PayManager.onActivityResult(requestCode, resultCode, data);
	    	}
	        
	        /**
	         * Copies five fields from the catalog entry, while product.enabled is passed to pay
	         * separately. A null product throws before PayManager is reached.
	         */
	        public static void startPayment(Context context, ProductCatalog product) {
	        	com.payment.PayOrder paymentArgs = new com.payment.PayOrder();
	        	
	        	paymentArgs.index = product.index;
	        	paymentArgs.price = product.price;
	        	paymentArgs.payCode = product.payCode;
	        	paymentArgs.title = product.title;
	        	paymentArgs.description = product.description;
	        	
	        	PayManager.pay(context, paymentArgs, product.enabled);
	        }
	
		/**
		 * Non-static inner class, so the toasts can use PayActivity.this as their context.
		 */
		private class PayCallback implements com.payment.PayListeners.OnPayListener {
		
				@Override
				public void onPaySuccess(com.payment.PayOrder m){
					
					PurchaseDispatcher.purchase(m.index);
					
					if (LibConfigReader.isDebugBuild(PayActivity.this))
						Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
				}
	
		        @Override
		        public void onPayFailed(com.payment.PayOrder m, int errorCode){
		        	
		        	// Failure and cancel take the same consume path and differ only in their debug
		        	// toast text.
		        	PurchaseDispatcher.consume(m.index);
			        	
		        	if (LibConfigReader.isDebugBuild(PayActivity.this)) {
			        	Toast toast = Toast.makeText(PayActivity.this, "支付失败，请重试!", Toast.LENGTH_SHORT);
			        	// Failure and cancel toasts sit at the bottom centre, while the success
			        	// toast keeps the default position.
			        	toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			        	toast.show();
		        	}
		        }
	
		        @Override
		        public void onPayCancel(com.payment.PayOrder m){
	        		
	        		PurchaseDispatcher.consume(m.index);
	        		
		        	if (LibConfigReader.isDebugBuild(PayActivity.this)) {
			        	Toast toast = Toast.makeText(PayActivity.this, "支付取消!", Toast.LENGTH_SHORT);
			        	toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			        	toast.show();
		        	}
		        }
		}
}
