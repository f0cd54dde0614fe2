/*
 * Checks that each OwnershipType and PropertyType constant's getId equals its ordinal, so
 * reordering constants changes ids, and that two multi-word descriptions keep their exact
 * spelling.
 */
package housing;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HousingTypesTest {

    @Test
    public void idsEqualOrdinalsAndDescriptionsAreKept() {
        for (OwnershipType type : OwnershipType.values()) {
            assertEquals(type.name(), type.ordinal(), type.getId());
        }
        for (PropertyType type : PropertyType.values()) {
            assertEquals(type.name(), type.ordinal(), type.getId());
        }
        assertEquals("Co-op", OwnershipType.CO_OP.getDescription());
        assertEquals("Multi-Family Unit", PropertyType.MULTI_FAMILY_UNIT.getDescription());
    }
}
