package request.mvp;

/**
 * Callback for setting custom param to request.
 */
public interface RequestConfigurer {
    /**
     * Lets callers add custom parameters to a builder. The builder's parameter map is created
     * before this is called.
     */
    void configure(PagedRequest.Builder request);
}
