// Stand-in for the economy API (stubs/, not shipped): the outcome of a transaction.
package net.milkbowl.vault.economy;

/**
 * Holds only success; Vault's also carries amount, balance and an error message.
 */
public class EconomyResponse {
    private final boolean success;

    public EconomyResponse(boolean success) {
        this.success = success;
    }

    public boolean transactionSuccess() {
        return success;
    }
}
