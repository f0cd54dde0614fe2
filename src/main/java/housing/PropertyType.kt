/*
 * Lists property kinds, each pairing a numeric id with a readable label; ids run 0 through 9 in
 * declaration order, with OTHER as 0.
 */
package housing

enum class PropertyType(val id: Int, val description: String) {
  OTHER(0, "Other"),
  SINGLE_FAMILY_HOME(1, "Single Family Home"),
  MULTI_FAMILY_UNIT(2, "Multi-Family Unit"),
  CONDO(3, "Condo"),
  TOWNHOUSE(4, "Townhouse"),
  MOBILE_HOME(5, "Mobile Home"),
  APARTMENT(6, "Apartment"),
  STUDIO(7, "Studio"),
  FARMHOUSE(8, "Farmhouse"),
  RANCH(9, "Ranch")
}
