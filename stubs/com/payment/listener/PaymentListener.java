// Stand-in for the carrier billing SDK's exit-dialog listener (com.payment.listener); it has no
// methods the game implements.
package com.payment.listener;

public interface PaymentListener {
}
