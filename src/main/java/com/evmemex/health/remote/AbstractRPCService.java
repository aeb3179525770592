/*
 * Base for the remote calls. run gets the shared Retrofit client and passes it to the subclass's
 * run(IRPCService), which stores the reply in serviceResponseObject. Until that happens,
 * getServiceResponseObject returns null.
 */
package com.evmemex.health.remote;

import com.evmemex.health.Environment;
import com.evmemex.health.remote.helper.JacksonConverter;
import com.evmemex.health.remote.model.JSONRPCResponse;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

public abstract class AbstractRPCService<T> {
    private static IRPCService irpcService;

    protected JSONRPCResponse<T> serviceResponseObject;

    /**
     * Builds the client once and then reuses the static field. Keep-alive is switched off on every
     * call, and each request gets an Accept: application/json header.
     */
    protected static IRPCService getAPI() {
        System.setProperty("http.keepAlive", "false");

        if (irpcService == null) {
            RestAdapter.Builder builder  = new RestAdapter.Builder().setEndpoint(Environment.API_ENDPOINT)
                    .setConverter(new JacksonConverter()).setLogLevel(Environment.LOG_LEVEL).setRequestInterceptor(new RequestInterceptor() {
                        @Override
                        public void intercept(RequestFacade request) {
                            request.addHeader("Accept", "application/json");
                        }
                    });

            RestAdapter adapter = builder.build();
            irpcService = adapter.create(IRPCService.class);
        }
        return irpcService;
    }

    public JSONRPCResponse<T> getServiceResponseObject(){
        return serviceResponseObject;
    }

    /**
     * Retrofit 1 interface methods that return a value run synchronously, so this blocks the
     * calling thread until the reply is parsed.
     */
    public void run(){
        run(getAPI());
    }

    protected abstract void run(IRPCService API);
}
