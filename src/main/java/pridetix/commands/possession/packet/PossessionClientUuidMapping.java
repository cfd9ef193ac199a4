/*
 * Maps in both directions between three UUIDs: original to the dedicated client UUID, fake to
 * original, and every other UUID to itself. The dedicated UUID is made once, in the constructor.
 */
package pridetix.commands.possession.packet;

import java.util.UUID;

/**
 * Maps server UUIDs to the UUIDs shown to the possessing client: the original
 * player gets a dedicated client UUID, and the fake player is shown with the
 * original player's UUID.
 */
public class PossessionClientUuidMapping {
    /**
     * The four characters shown, packed into 32 bits and later shifted into the top of the most
     * significant half.
     */
    private static final long UUID_MAGIC =
            ((long) 'T' << 24) |
            ((long) 'I' << 16) |
            ((long) 'S' << 8) |
            (long) 'A';

    private final UUID originalPlayerUuid;
    private final UUID fakePlayerUuid;
    private final UUID originalPlayerClientUuid;

    public PossessionClientUuidMapping(UUID originalPlayerUuid, UUID fakePlayerUuid) {
        this.originalPlayerUuid = originalPlayerUuid;
        this.fakePlayerUuid = fakePlayerUuid;

        UUID clientUuid;
        do {
            // Tag a random UUID with the magic prefix and adjust its low bits
            // so that its hashCode equals the original player's.
            UUID random = UUID.randomUUID();
            // Only the top 32 bits are replaced. The random lower half of the most significant
            // word and the whole least significant word are kept.
            long mostSignificantBits = (UUID_MAGIC << 32) | (random.getMostSignificantBits() & 0xFFFFFFFFL);
            UUID candidate = new UUID(mostSignificantBits, random.getLeastSignificantBits());
            // UUID.hashCode XORs the four 32-bit words. XORing the difference into the lowest word
            // makes the candidate's hash equal the original's. Example: hashes 0x0F and 0x0A
            // differ by 0x05, and flipping those bits gives 0x0A.
            long hashDifference = Integer.toUnsignedLong(candidate.hashCode() ^ originalPlayerUuid.hashCode());
            clientUuid = new UUID(
                    candidate.getMostSignificantBits(),
                    candidate.getLeastSignificantBits() ^ hashDifference
            );
        } while (clientUuid.equals(originalPlayerUuid) || clientUuid.equals(fakePlayerUuid));
        this.originalPlayerClientUuid = clientUuid;
    }

    public UUID toClientUuid(UUID serverUuid) {
        if (serverUuid.equals(this.originalPlayerUuid)) {
            return this.originalPlayerClientUuid;
        }
        return serverUuid.equals(this.fakePlayerUuid) ? this.originalPlayerUuid : serverUuid;
    }

    public UUID toServerUuid(UUID clientUuid) {
        if (clientUuid.equals(this.originalPlayerClientUuid)) {
            return this.originalPlayerUuid;
        }
        return clientUuid.equals(this.originalPlayerUuid) ? this.fakePlayerUuid : clientUuid;
    }
}
