package com.renvatec.huisuoandriod.entity;

/**
 * A word book the user holds; cikuId is the address its file is fetched from.
 */
public class UserCiku {
   public String cikuId;
}
