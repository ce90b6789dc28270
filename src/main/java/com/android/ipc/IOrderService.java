/*
 * Binder interface for a remote check of an order, keyed by user, game and item.
 */
package com.android.ipc;

import android.os.IInterface;
import android.os.RemoteException;

public interface IOrderService extends IInterface {
	public int checkOrder(int userId, String gameId, String itemId)
			throws RemoteException;
}
