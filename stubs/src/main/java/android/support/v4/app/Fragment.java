/*
 * Stand-in for the Android Support Library class that ARouter's annotation processor (com.alibaba:arouter-compiler
 * 1.5.2) looks up by name when it writes the @Autowired helpers. The support library is not served by Maven Central;
 * this maps the name onto its AndroidX successor.
 */
package android.support.v4.app;

public class Fragment extends androidx.fragment.app.Fragment {
}
