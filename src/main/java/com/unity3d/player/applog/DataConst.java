package com.unity3d.player.applog;

public class DataConst
{
  /**
   * Event codes 1 to 11 each appear once here; a new event needs an unused number.
   */
  public static final int EVT_ACTIVATE = 5;
  public static final int EVT_CHANNEL_LOGIN = 8;
  public static final int EVT_CREATE_ROLE = 6;
  public static final int EVT_PURCHASE = 2;
  public static final int EVT_PURCHASE_FINISHED = 3;
  public static final int EVT_PUT_CART = 7;
  public static final int EVT_REGISTER = 1;
  public static final int EVT_REWARDED_AD_LOAD = 9;
  public static final int EVT_REWARDED_AD_REWARD = 11;
  public static final int EVT_REWARDED_AD_SHOW = 10;
  public static final int EVT_ROLE_LOGIN = 4;
  public static final String kAmountMoney = "amount_money";
  public static final String kAppId = "app_id";
  public static final String kChannelId = "channel_id";
  public static final String kCurrency = "currency";
  public static final String kIsSuccess = "is_success";
  public static final String kMethod = "method";
  public static final String kPaymentChannel = "payment_channel";
  public static final String kPrice = "price";
  /**
   * The product keys are written as sku fields, so their strings differ from the constant names.
   */
  public static final String kProductId = "sku";
  public static final String kProductName = "sku_name";
  public static final String kProductType = "sku_type";
  public static final String kQuantity = "quantity";
}
