package com.evdeza.xchat_core.api.checkapi;

import com.evdeza.star.libcommon.net.api.ApiFactory;
import com.orhanobut.logger.f;

import io.reactivex.android.b.b_2;
import io.reactivex.b.g;
import io.reactivex.f.a_2;

import okhttp3.ResponseBody;

public class CheckApiServiceImpl {



    /**
     * Fire-and-forget: nothing is returned, and the only effect shown is a log line.
     */
    public static void  getRequest(String url){
        ApiFactory.create(CheckApiService.class)
                .executeGet(url)
                .b(a_2.b())
                .a(b_2.a())
                .a(new g<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        // A null body is skipped without logging.
                        if (responseBody!=null) {
                            f.b("responseBody.contentType()=="+responseBody.contentType());

                        }
                    }
                });

    }

}
