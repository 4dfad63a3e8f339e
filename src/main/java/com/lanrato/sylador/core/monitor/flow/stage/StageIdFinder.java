package com.lanrato.sylador.core.monitor.flow.stage;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The number of a stage in a flow the SDK tracks: its place in the flow's order, from 1; 0 for a
 * stage the flow does not have.
 */
public class StageIdFinder {
    private static final StageIdFinder INSTANCE = new StageIdFinder();
    private final Map<String, List<String>> flows = new HashMap<>();

    private StageIdFinder() {
        flows.put("purchase", Arrays.asList("init_end", "query_product_end", "get_orderid_end",
                "inapp_purchase_end", "deliver_end", "consume_end"));
    }

    public static StageIdFinder getInstance() {
        return INSTANCE;
    }

    public int getStageId(String flow, String stage) {
        List<String> stages = flows.get(flow);
        return stages == null ? 0 : stages.indexOf(stage) + 1;
    }
}
