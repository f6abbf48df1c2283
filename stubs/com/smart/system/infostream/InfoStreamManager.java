/*
 * Replacement (maker SDK, not served): remembers which feeds have left their page for another one
 * (an item's page, or an ad over the host), so a feed knows on its return that it was away.
 */
package com.smart.system.infostream;

import java.util.HashSet;
import java.util.Set;

public class InfoStreamManager {
    private static final InfoStreamManager INSTANCE = new InfoStreamManager();
    private final Set<String> jumpedPosIds = new HashSet<>();

    public static InfoStreamManager getInstance() {
        return INSTANCE;
    }

    public void setIsJumpOtherPage(String posId, boolean jump) {
        if (jump) {
            jumpedPosIds.add(posId);
        } else {
            jumpedPosIds.remove(posId);
        }
    }

    public boolean isJumpOtherPage(String posId) {
        return jumpedPosIds.contains(posId);
    }
}
