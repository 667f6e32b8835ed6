/*
 * Builds once, for the whole process, a singly linked chain of quote handlers typed 0 to 6 and
 * ended by a ClearHandler of type 7. The name-to-type map uses the same numbers, so a name's type
 * gives its distance from the head: "tick_detail" maps to 2, the third link. An IdleHandler of
 * type -1 is kept apart from the chain.
 */
package app.quote;

import java.util.HashMap;
import java.util.Map;

public class QuoteDispatcher {
    public static QuoteDispatcher INSTANCE = new QuoteDispatcher();

    public static QuoteDispatcher getInstance() {
        return INSTANCE;
    }

    public QuoteHandler head;
    public Map<String, Integer> typeMap;
    public QuoteHandler idle;

    public QuoteDispatcher() {
        head = buildChain();
        idle = new IdleHandler(-1);
        typeMap = buildTypeMap();
    }

    /**
     * The cast holds because buildChain returns the QuoteRequestHandler as head.
     */
    public QuoteRequestHandler getHead() {
        return (QuoteRequestHandler) head;
    }

    /**
     * Links are joined in type order from 0 to 7, and only the head is returned; the rest are
     * reached through next.
     */
    public final QuoteHandler buildChain() {
        QuoteHandler break6 = new TickRestoreHandler(6);
        QuoteHandler break5 = new TickEntrustHandler(5);
        QuoteHandler break4 = new ThousandsQueueHandler(4);
        QuoteHandler break3 = new ThousandsHandler(3);
        QuoteHandler break2 = new TickDetailHandler(2);
        QuoteHandler break1 = new TickHandler(1);
        QuoteHandler break0 = new QuoteRequestHandler(0);
        ClearHandler end = new ClearHandler(7);

        break0.setNext(break1);
        break1.setNext(break2);
        break2.setNext(break3);
        break3.setNext(break4);
        break4.setNext(break5);
        break5.setNext(break6);
        break6.setNext(end);

        return break0;
    }

    /**
     * Assigns typeMap as well as returning it; the constructor then stores the same map again.
     */
    public final Map<String, Integer> buildTypeMap() {
        typeMap = new HashMap<>(16);
        typeMap.put("quote", 0);
        typeMap.put("tick", 1);
        typeMap.put("tick_detail", 2);
        typeMap.put("thousands", 3);
        typeMap.put("thousands_queue", 4);
        typeMap.put("tick_entrust", 5);
        typeMap.put("tick_restore", 6);
        typeMap.put("clear", 7);
        return typeMap;
    }
}
