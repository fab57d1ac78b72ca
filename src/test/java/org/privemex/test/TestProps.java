package org.privemex.test;

import org.junit.Test;

import Properties.Props;

public class TestProps {
    @Test
    public void testLoadsShippedFile() throws Exception {
        // PROPS_DEMO_HOME points at the repository root (pom.xml); a missing file throws.
        Props.main(new String[0]);
    }
}
