/*
 * Validates a pingback's params before letting it continue down the chain. It first runs the
 * strategy cached for the pingback's type, which reports its own rejection, then separately checks
 * that every extra key has a non-empty value. The pingback proceeds only when both pass; otherwise
 * the chain stops here and the same pingback is returned.
 */
package com.norlelor.video.player.pingback.babel.interceptor.check;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.player.pingback.babel.BabelPingback;
import com.norlelor.video.player.pingback.babel.BabelPingbackCoreDefinition.PingbackType;
import com.norlelor.video.player.pingback.babel.interceptor.Interceptor2;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckParamsInterceptor implements Interceptor2 {
	private final String tag = "BabelCheckParamsInterceptor@" + Integer.toHexString(hashCode());
	
	@Override
	public BabelPingback intercept(Chain chain) {
		BabelPingback p = chain.getPingback();
		Map<String, String> params = p.getParams();
		// The strategy has already reported the failing key; the message below adds a second,
		// generic rejection.
		boolean checkTypeParamSuccess = StrategyFactory.getStrategy(p.getType()).check(chain, p.getParams());
		boolean shouldSend = checkTypeParamSuccess;
		// 如果类型参数检查失败直接拦截
		if (!checkTypeParamSuccess ) {
			String msg = "Type params check failed. ";
			chain.getReporter().onPingbackRejected(p , msg );
		}
		// 检查动态参数是否为空
		List<String> allKeys = p.getExtraKeys();
		// Runs even after a type-check failure, so one pingback can produce both a rejection and
		// an error report.
		if (allKeys != null && !allKeys.isEmpty()) {
			for (String key : allKeys) {
				String value = params.get(key);
				if (StringUtils.isEmpty(value)) {
					shouldSend = false;
					String msg = "Biz params " + key + "check null params failed. ";
					chain.getReporter().onError(new AssertionError(msg));
					// Stops at the first empty extra key, reporting only that one.
					break;
				}
			}
		}
		// Logged whether or not the checks passed.
		LogUtils.d(tag , "intercept :check pass");
		if (shouldSend) {
			chain.proceed(p);
		}
		
		return p;
	}

	
	private static class StrategyFactory {
		/**
		 * Lazily filled cache of one strategy per type, guarded by the synchronized
		 * createStrategy, so each strategy instance is shared by every pingback of its type.
		 */
		private static Map<PingbackType, CheckParamsStrategy> strategies = new HashMap<>();
		private static Map<PingbackType, Class<? extends CheckParamsStrategy>> strategyClasses = new EnumMap<>(PingbackType.class);
		
		static {
			strategyClasses.put(PingbackType.DEFAULT, BaseCheckParamsStrategy.class);
			strategyClasses.put(PingbackType.PAGESHOW, PageShowCheckStrategy.class);
			strategyClasses.put(PingbackType.PAGESTAY, PageStayCheckStrategy.class);
			strategyClasses.put(PingbackType.BLOCKSHOW, BlockShowCheckStrategy.class);
			strategyClasses.put(PingbackType.RESOURCESHOW, ResourceShowCheckStrategy.class);
			strategyClasses.put(PingbackType.CLICK, ClickCheckStrategy.class);
			strategyClasses.put(PingbackType.CUSTOM, CustomCheckStrategy.class);
		}
		
		
		private static CheckParamsStrategy getStrategy(PingbackType type) {
			return createStrategy(type);
		}
		
		private synchronized static CheckParamsStrategy createStrategy(PingbackType type) {
			switch (type) {
				case PAGESHOW:
				case PAGESTAY:
				case BLOCKSHOW:
				case RESOURCESHOW:
				case CLICK:
				case CUSTOM:
					CheckParamsStrategy strategy = strategies.get(type);
					if (strategy == null) {
						try {
							// Built by reflection through the public no-argument constructor of
							// the class mapped in strategyClasses.
							strategy = strategyClasses.get(type).getConstructor().newInstance();
						} catch (Exception e) {
							LogUtils.e("CheckStrategyBuilder", "getCheckParamsStrategy type = ", type, e);
						}
						strategies.put(type, strategy);
					}
					return strategy;
				default:
					break;
			}
			return null;
		}
	}

}
