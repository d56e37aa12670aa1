/*
 * Supplies the help page address and title text through WebviewActivity's two overrides.
 */
package beldador.wlm.com.beldador;

/**
 * 帮助中心：在应用内网页中打开帮助页
 */
public class HelpWebActivity extends WebviewActivity {

    @Override
    protected String getUrl() {
        return "http://m.backend.example/help";
    }

    @Override
    protected String getTitleText() {
        return "帮助中心";
    }
}
