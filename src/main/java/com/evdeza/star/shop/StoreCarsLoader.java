/*
 * Paged loader for the store's car list. Each loadData call asks CarModel for the page and
 * pageSize inherited from BaseLoader, converted to strings.
 */
package com.evdeza.star.shop;

import com.evdeza.star.base.BaseLoader;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.car.CarInfo;
import com.evdeza.xchat_core.car.CarModel;
import com.evladex.star.databinding.CarShopFragmentBinding;

import io.reactivex.Single;

import java.util.List;

public class StoreCarsLoader extends BaseLoader<CarShopFragmentBinding, CarInfo> {


    public StoreCarsLoader(CarShopFragmentBinding atomicLayoutList) {
        super(atomicLayoutList);
    }

    @Override
    public Single<ServiceResult<List<CarInfo>>> loadData() {
        return CarModel.get().getStoreCars(page + "", pageSize + "");
    }
}
