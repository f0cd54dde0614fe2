/*
 * Lists housing ownership categories, each pairing a numeric id with a readable label; every id
 * equals its declaration position, with OTHER as 0.
 */
package housing

enum class OwnershipType(val id: Int, val description: String) {
  OTHER(0, "Other"),
  OWNER_OCCUPIED(1, "Owner Occupied"),
  RENTER_OCCUPIED(2, "Renter Occupied"),
  LEASED(3, "Leased"),
  SHARED(4, "Shared"),
  FREEHOLD(5, "Freehold"),
  CO_OP(6, "Co-op"),
  STATE_OWNED(7, "State Owned"),
  MANAGED(8, "Managed"),
  VACATION_HOME(9, "Vacation Home")
}
