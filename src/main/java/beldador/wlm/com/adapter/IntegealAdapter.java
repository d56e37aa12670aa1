package beldador.wlm.com.adapter;

/**
 * 功能：积分列表适配器
 * Integeal only declares a field of this type and never builds or calls it, so it has no members.
 */
public class IntegealAdapter {
}
