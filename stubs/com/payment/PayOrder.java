// Stand-in for the carrier billing SDK's order (com.payment): the fields PayActivity fills in.
package com.payment;

public class PayOrder {
	public int index;
	public int price;
	public String payCode;
	public String title;
	public String description;
}
