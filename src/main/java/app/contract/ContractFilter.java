/*
 * Immutable filter value holding one flag; equality, hashing and the text form all depend on that
 * flag alone, so two filters with the same flag are interchangeable, for example as map keys.
 */
package app.contract;

public final class ContractFilter {
  public final boolean onlyOngoing;

  public ContractFilter(boolean onlyOngoing) {
    this.onlyOngoing = onlyOngoing;
  }

  @Override
  public final boolean equals(Object o) {
      if(o == this) {
          return true;
      } else {
          if(o instanceof ContractFilter) {
              ContractFilter other = (ContractFilter)o;
              if(this.onlyOngoing == other.onlyOngoing) {
                  return true;
              }
          }

          return false;
      }
  }

  @Override
  public final int hashCode() {
    return Boolean.hashCode(this.onlyOngoing);
  }

  @Override
  public final String toString() {
    StringBuilder builder = new StringBuilder();
    // Produces text such as "ContractFilter(onlyOngoing=true)".
    builder.append("ContractFilter(onlyOngoing=");
    builder.append(this.onlyOngoing);
    builder.append(")");
    return builder.toString();
  }
}
