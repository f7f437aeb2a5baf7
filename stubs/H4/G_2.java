// Stands in for the REST client (Retrofit): b(Class) implements an interface whose methods, marked
// @J4.f_2(path), are GETs of base URL + path with their @J4.t_2(name) parameters as the query.
package H4;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;

import J4.f_2;
import J4.t_2;

public class G_2 {
    private final String baseUrl;

    private G_2(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** The builder: b(base URL), a(converter factory), d() builds. */
    public static class b_2 {
        private String baseUrl;

        public b_2 b(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public b_2 a(I4.a_2 converterFactory) {
            return this;
        }

        public G_2 d() {
            return new G_2(baseUrl);
        }
    }

    public <T> T b(Class<T> service) {
        return service.cast(Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                (proxy, method, args) -> new H4.b_2(url(method, args))));
    }

    private String url(Method method, Object[] args) throws UnsupportedEncodingException {
        StringBuilder url = new StringBuilder(baseUrl).append(method.getAnnotation(f_2.class).value());
        Annotation[][] annotations = method.getParameterAnnotations();
        char separator = '?';
        for (int i = 0; i < annotations.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof t_2 && args[i] != null) {
                    url.append(separator).append(URLEncoder.encode(((t_2) annotation).value(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(String.valueOf(args[i]), "UTF-8"));
                    separator = '&';
                }
            }
        }
        return url.toString();
    }
}
