/*
 * Resolves every provider field of TorvetorNetworkApiImp by looking up its route path in ARouter
 * and casting the result to the field's interface type. Each path here mirrors the name in that
 * field's @Autowired annotation, so renaming a route means changing both places.
 */
package com.torvetor.network.api;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Injector that fills each routed field of TorvetorNetworkApiImp; the facade constructor calls it
 * through ARouter.getInstance().inject(this).
 */
public class TorvetorNetworkApiImp$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a TorvetorNetworkApiImp, or this cast throws ClassCastException.
    TorvetorNetworkApiImp substitute = (TorvetorNetworkApiImp)target;
    // navigation() returns the provider registered under the path, or null when none is, so a
    // missing provider leaves its field null.
    substitute.baseApi = (TorvetorNetworkBaseApi) ARouter.getInstance().build("/app/TorvetorNetworkBaseApi").navigation();
    substitute.tradeApi = (TorvetorNetworkTradeApi) ARouter.getInstance().build("/app/TorvetorNetworkTradeApi").navigation();
    substitute.tradeXlSslApi = (TorvetorNetworkTradeXlSslApi) ARouter.getInstance().build("/app/TorvetorNetworkTradeXlSslApi").navigation();
    substitute.tradeSecurityPolicyApi = (TorvetorNetworkTradeSecurityPolicyApi) ARouter.getInstance().build("/app/TorvetorNetworkTradeSecurityPolicyApi").navigation();
    // The four numbered providers sit in their own route groups, so each resolves only if a
    // provider is registered under that group's path.
    substitute.api8677 = (TorvetorNetwork8677Api) ARouter.getInstance().build("/8677_Zhongxinjiantou/TorvetorNetwork8677Api").navigation();
    substitute.api8627 = (TorvetorNetwork8627Api) ARouter.getInstance().build("/8627_Xiangcai/TorvetorNetwork8627Api").navigation();
    substitute.api8646 = (TorvetorNetwork8646Api) ARouter.getInstance().build("/8646_Caida/TorvetorNetwork8646Api").navigation();
    substitute.api8671 = (TorvetorNetwork8671Api) ARouter.getInstance().build("/8671_Haitong/TorvetorNetwork8671Api").navigation();
  }
}
