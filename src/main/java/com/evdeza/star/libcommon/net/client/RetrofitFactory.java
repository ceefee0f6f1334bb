package com.evdeza.star.libcommon.net.client;

import com.evdeza.star.libcommon.net.api.ApiFactory;

/**
 * 旧名字，create(Class) 即 {@link ApiFactory#create(Class)}。
 */
public class RetrofitFactory extends ApiFactory {
}
