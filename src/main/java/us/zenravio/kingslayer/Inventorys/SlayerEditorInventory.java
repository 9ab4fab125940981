/*
 * Builds and opens a 54-slot chest menu that shows every editable setting of one slayer as an item
 * whose name and lore show the current value. Each value is read from KingSlayer.config under the
 * path "slayer.<id>." with a hard-coded default, so a slayer with no stored entries still renders.
 * The menu language is read from slayer 0's entry and chooses which preset language file supplies
 * most lore lines. Two private helpers and CurrentLanguageAsItem build textured skull items, and
 * the public static strings hold the title and display names the menu uses.
 */
package us.zenravio.kingslayer.Inventorys;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import us.zenravio.kingslayer.Builder.CustomSkull;
import us.zenravio.kingslayer.Builder.ItemBuilder;
import us.zenravio.kingslayer.Main.KingSlayer;

/**
 * Stateless holder of static strings and builders; every call to Inventory reads the config again,
 * so a menu opened after a change shows the new values.
 */
public class SlayerEditorInventory {

    /**
     * Title passed to Bukkit.createInventory; § codes in it and in the names below are legacy chat
     * colour and format codes.
     */
    public static String SlayerEditorInventoryTitle = "§7Slayer Editor Options";

    /**
     * Display names of the option items; each starts with the same gold "♛" prefix and is set on
     * exactly one item in Inventory or a helper.
     */
    public static String AllowedToLeaveFightString = "§6♛ §7Allowed to leave fight";
    public static String AutomaticSpawnString = "§6♛ §7Automatic Spawn";
    public static String KitOptionString = "§6♛ §7Kit Option";
    public static String PassiveAbilityString = "§6♛ §7Passive Ability";
    public static String DeathStyleString = "§6♛ §cDeath Style";
    public static String CustomSkullString = "§6♛ §aCustom Skull §c[Experienced]";
    public static String MusicString = "§6♛ §eMusic";
    public static String ParticleTrailString = "§6♛ §eParticle Trail";
    public static String BroadcastSpawnMessageString = "§6♛ §eBroadcast Spawn Message";
    public static String DropMessageString = "§6♛ §eDrop Message";
    public static String ActionBarInfoString = "§6♛ §eAction Bar Information";

    public static String SlayerLifespanString = "§6♛ §bSlayer Lifespan";
    public static String SlayerDropAmountString = "§6♛ §6Drop Amount";

    public static String SlayerDropEditorString = "§6♛ §bDrop Editor";
    public static String DeathAnimationString = "§6♛ §cDeath Animation";

    public static String HealthString = "§6♛ §cHealth";
    public static String PlayEndSongString = "§6♛ §ePlay End Song";
    public static String ChangeNameString = "§6♛ §6Change Name";
    public static String DamageString = "§6♛ §6Damage";
    public static String CustomPullString = "§6♛ §6Custom Pull Animation";
    public static String ArmorGlintString = "§6♛ §6Armor Glint";

    public static String DeathTitleString = "§6♛ §6Death Title";
    public static String BossBarString = "§6♛ §6Boss Bar";
    public static String PassiveAbilityAnnouncementString = "§6♛ §6Passive Ability Announcement";
    public static String AbilityAnnounementString = "§6♛ §eAbility Announcement";
    public static String EndOverviewString = "§6♛ §eEnd Overview";
    public static String NPCSkinString = "§6♛ §aNPC Skin §c[Experienced]";
    public static String WalkSpeedString = "§6♛ §aWalk Speed";
    /**
     * Display name of the command-block item in slot 39, used the same way as the *String fields
     * around it.
     */
    public static String CommandExecution = "§6♛ §aCommand Execution";
    public static String DespawnBehaviorString = "§6♛ §aDespawn Behavior";
    public static String FarAwayString = "§6♛ §aToo Far Away";
    public static String DisappearanceMessagesString = "§6♛ §eDisappearance Messages";
    public static String SlayerMountingString = "§6♛ §eSlayer Mounting";
    public static String VisualEffectString = "§6♛ §eVisual Effect";
    public static String SlayerAbilitiesString = "§6♛ §6Slayer Abilities";

    /**
     * Death style values compared with equalsIgnoreCase against the stored deathStyle; because the
     * colour code is part of each value, a stored "§eDefault" matches DeathStyleDefault but a
     * plain "Default" does not.
     */
    public static String DeathStyleKingStyle = "§6KingStyle";
    public static String DeathStyleDefault = "§eDefault";
    public static String DeathStyleVanilla = "§fVanilla";

    /**
     * Name of the language item that Inventory places in the last slot.
     */
    public static String LanguageString = "§6§lLanguage";

    /**
     * Builds the custom skull option item from a fixed skull texture. customSkullProvided is read
     * with Bukkit's getBoolean, which yields false when the path is missing, and that flag picks
     * the Line5 or Line6 text and whether the Line7 note appears.
     */
    private static ItemStack CustomSkullValue(int SlayerID, FileConfiguration langFile) {
        boolean CustomSkullProvided = KingSlayer.config.getBoolean("slayer." + SlayerID + ".customSkullProvided");

        ItemStack CustomSkullValue = CustomSkull.getCustomSkull("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvOTJmYTY5MzY5OWE0YjcwMTRhMDRlYWI0NTg3NjdmYjQ5MTZlZjA3NmJmYmNkZWRmZDljNjg1N2E5MjVkY2E3YSJ9fX0=");
        ItemMeta im = CustomSkullValue.getItemMeta();
        // When the item has no meta, the name and lore are skipped and the skull is returned as
        // built.
        if(!(im == null)) {
            im.setDisplayName(CustomSkullString);
            // The lore always has seven entries: when no skull is provided the sixth entry is an
            // empty string rather than being dropped. getString without a default returns null for
            // a missing key, which string concatenation renders as the text "null".
            im.setLore(Arrays.asList("§a§l回 §7"+langFile.getString("Skull.Line1"), "§7"+langFile.getString("Skull.Line2"), "§7"+langFile.getString("Skull.Line3"), "", "§7"+langFile.getString("Skull.Line4")+": " + (CustomSkullProvided ? "§a"+langFile.getString("Skull.Line5") : "§c"+langFile.getString("Skull.Line6"))+" §e§lLEFT CLICK",CustomSkullProvided?"§8"+langFile.getString("Skull.Line7"):"", "§6⚜ §c§l"+langFile.getString("Skull.Line8")+" §8➥ §c§lSHIFT + CLICK"));
        }

        CustomSkullValue.setItemMeta(im);
        return CustomSkullValue;
    }

    /**
     * Builds the death animation item; the stored deathAnimation value, or
     * DeathAnimationInventory.DarkDescent when absent, is shown verbatim in the fifth lore entry.
     */
    private static ItemStack DeathAnimation(int SlayerID, FileConfiguration langFile) {
        String DeathAnimation = KingSlayer.config.getString("slayer." + SlayerID + ".deathAnimation", DeathAnimationInventory.DarkDescent);

        ItemStack DeathAnimationValue = CustomSkull.getCustomSkull("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZWI3ZjU3NjFmNGNhNzI0NTJkYzE4ZWEyMThkYjE0OTAyMGY3ZmNiMTQ4NDMxNTQ3YTBhYWI0NGQ1NGI2Y2M3NCJ9fX0=");
        ItemMeta im = DeathAnimationValue.getItemMeta();
        if(!(im == null)) {
            im.setDisplayName(DeathAnimationString);
            im.setLore(Arrays.asList("", "§7"+langFile.getString("Death.Line1"), "§7"+langFile.getString("Death.Line2"), "", "§7"+langFile.getString("Death.Line3")+"§8: " + DeathAnimation, "", "§eClick to edit."));
        }

        DeathAnimationValue.setItemMeta(im);
        return DeathAnimationValue;
    }

    /**
     * Builds the language selector item. The language is read from slayer 0, not from the slayer
     * being edited, and defaults to KingSlayer.LANGUAGE_ENGLISH. The English texture and texts are
     * set first and replaced only when the stored value matches the Spanish or Chinese constant,
     * so any other value keeps English texts while the lore still prints the raw stored value.
     */
    public static ItemStack CurrentLanguageAsItem() {
        String Language = KingSlayer.config.getString("slayer." + 0 + ".language", KingSlayer.LANGUAGE_ENGLISH);
        String Base64 = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNGNhYzk3NzRkYTEyMTcyNDg1MzJjZTE0N2Y3ODMxZjY3YTEyZmRjY2ExY2YwY2I0YjM4NDhkZTZiYzk0YjQifX19";
        String selectText = "§7Select a language";
        String currentText = "§7Current Language§8: §a";
        String clickText = "§eClick to change.";

        // Matched case-insensitively, so "SPANISH" and "spanish" select the same texts as the
        // constant.
        if(Language.equalsIgnoreCase(KingSlayer.LANGUAGE_SPANISH)) {
            Base64 = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYzJkNzMwYjZkZGExNmI1ODQ3ODNiNjNkMDgyYTgwMDQ5YjVmYTcwMjI4YWJhNGFlODg0YzJjMWZjMGMzYThiYyJ9fX0=";
            selectText = "§7Seleccione un idioma";
            currentText = "§7Idioma actual§8: §a";
            clickText = "§eHaga clic para cambiar.";
        }

        // A separate if rather than else-if: the check runs after the Spanish one and would
        // overwrite its texts if both matched.
        if(Language.equalsIgnoreCase(KingSlayer.LANGUAGE_CHINESE)) {
            Base64 = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvN2Y5YmMwMzVjZGM4MGYxYWI1ZTExOThmMjlmM2FkM2ZkZDJiNDJkOWE2OWFlYjY0ZGU5OTA2ODE4MDBiOThkYyJ9fX0=";
            selectText = "§7选择语言";
            currentText = "§7当前语言§8: §a";
            clickText = "§e点击更改.";
        }

        // The skull is built only after the texture is chosen, so it reflects the selected
        // language.
        ItemStack CurrentLanguage = CustomSkull.getCustomSkull(Base64);
        ItemMeta im = CurrentLanguage.getItemMeta();
        if(!(im == null)) {
            im.setDisplayName(LanguageString);
            im.setLore(Arrays.asList("", selectText, currentText+Language, "", clickText));
        }

        CurrentLanguage.setItemMeta(im);
        return CurrentLanguage;
    }

    /**
     * Creates a fresh menu for the given slayer ID, fills it, and opens it for the player. The
     * order is fixed: filler first, then config reads, then item building, then slot placement,
     * then openInventory. No config values are written here; this method only reads.
     */
    public static void Inventory(Player player, int SlayerID) {

        // 9 columns times 6 rows gives 54 slots, indices 0 to 53; the player is the inventory
        // holder.
        Inventory inv = Bukkit.createInventory(player, 9 * 6, SlayerEditorInventoryTitle);

        // Every slot first gets a black pane named "§e", a colour code with no visible text; the
        // later setItem calls overwrite chosen slots, so unlisted slots (row 0, 36, 40, 44 and
        // most of the bottom row) stay as filler. Reversing this order would cover the option
        // items.
        for(int i = 0; i < inv.getSize(); i ++) {
            inv.setItem(i, new ItemBuilder(Material.BLACK_STAINED_GLASS_PANE).setDisplayName("§e").build());
        }
        // Each setting falls back to its default when the path is missing, so e.g. an unset
        // automatic spawn location shows X 0, Y 0, Z 0 in "world".
        boolean allowedToLeaveFight = KingSlayer.config.getBoolean("slayer." + SlayerID + ".allowedToLeaveFight", false);
        boolean allowedToLeaveFightAnimation = KingSlayer.config.getBoolean("slayer." + SlayerID + ".allowedLeaveFightAnimation", true);
        boolean statusAutomaticSpawn = KingSlayer.config.getBoolean("slayer."+SlayerID+".statusAutomaticSpawn", false);

        String automaticSpawnWorld = KingSlayer.config.getString("slayer." + SlayerID + ".automaticSpawnWorld", "world");
        int automaticSpawnX = KingSlayer.config.getInt("slayer." + SlayerID + ".automaticSpawnX", 0);
        int automaticSpawnY = KingSlayer.config.getInt("slayer." + SlayerID + ".automaticSpawnY", 0);
        int automaticSpawnZ = KingSlayer.config.getInt("slayer." + SlayerID + ".automaticSpawnZ", 0);

        int automaticSpawnIntervals = KingSlayer.config.getInt("slayer." + SlayerID + ".automaticSpawnIntervals", 3);
        String DefaultKitUsed = KingSlayer.config.getString("slayer." + SlayerID + ".kit", "Random");
        int passiveAbilityIntervals = KingSlayer.config.getInt("slayer."+SlayerID+".passiveAbilityIntervals", 3);
        String deathStyle = KingSlayer.config.getString("slayer."+SlayerID+".deathStyle", DeathStyleKingStyle);
        String defaultDeathStyleWorld = KingSlayer.config.getString("slayer."+SlayerID+".defaultDeathStyleWorld", "world");
        int defaultDeathStyleX = KingSlayer.config.getInt("slayer."+SlayerID+".defaultDeathStyleX", 0);
        int defaultDeathStyleY = KingSlayer.config.getInt("slayer."+SlayerID+".defaultDeathStyleY", 0);
        int defaultDeathStyleZ = KingSlayer.config.getInt("slayer."+SlayerID+".defaultDeathStyleZ", 0);
        String song = KingSlayer.config.getString("slayer." + SlayerID + ".song", "None");
        String particleTrail = KingSlayer.config.getString("slayer." + SlayerID + ".particleTrail", SlayerParticleTrailInventory.ParticleFireFusion);
        String spawnMessage = KingSlayer.config.getString("slayer." + SlayerID + ".spawnMessage", "None");
        boolean statusSpawnMessage = KingSlayer.config.getBoolean("slayer." + SlayerID + ".statusSpawnMessage", false);
        boolean statusActionBarInfo = KingSlayer.config.getBoolean("slayer." + SlayerID + ".statusActionBarInfo", true);
        int slayerLifespan = KingSlayer.config.getInt("slayer."+SlayerID+".slayerLifespan", 5);
        // Health defaults to 0, which the health item shows as-is.
        int slayerHealth = KingSlayer.config.getInt("slayer."+SlayerID+".health", 0);
        boolean endSong = KingSlayer.config.getBoolean("slayer."+SlayerID+".endSong", false);
        String slayerName = KingSlayer.config.getString("slayer."+SlayerID+".name", "Error");
        int slayerDamage = KingSlayer.config.getInt("slayer."+SlayerID+".slayerDamage", 3);
        // Read from a global "KingSlayer.CustomTP" key rather than the per-slayer path, so the
        // custom pull status is the same for every slayer.
        boolean customPull = KingSlayer.config.getBoolean("KingSlayer.CustomTP", true);
        boolean onlyAutomaticSpawnWhenPlayerNearby = KingSlayer.config.getBoolean("slayer."+SlayerID+".onlyAutomaticSpawnWhenPlayerNearby", false);
        boolean slayerArmorGlintStatus = KingSlayer.config.getBoolean("slayer."+SlayerID+".armorGlintStatus", false);
        String bossBarFormat = KingSlayer.config.getString("slayer."+SlayerID+".bossBarFormat", "%name% §8- §c%health%§8/§4%maxhealth% ❤");
        boolean bossBarStatus = KingSlayer.config.getBoolean("slayer."+SlayerID+".bossBarStatus", false);
        String PAAFormat = KingSlayer.config.getString("slayer."+SlayerID+".PAAFormat", "§e§lAbility Incoming: %passive-ability%");
        boolean PAAStatus = KingSlayer.config.getBoolean("slayer."+SlayerID+".PAAStatus", true);
        // false means static mode (spawn at the stored coordinates), true means random mode (the
        // same coordinates act as centre with randomAutomaticSpawnRadius); the automatic spawn
        // item branches on this flag in several places.
        boolean staticOrRandomAutomaticSpawningMode = KingSlayer.config.getBoolean("slayer."+SlayerID+".staticOrRandomAutomaticSpawning", false);
        int randomAutomaticSpawnRadius = KingSlayer.config.getInt("slayer."+SlayerID+".randomAutomaticSpawnRadius", 50);
        String abilityFormat = KingSlayer.config.getString("slayer."+SlayerID+".AbilityFormat", "§e§lREMAINING TIME: §c");
        boolean abilityStatus = KingSlayer.config.getBoolean("slayer."+SlayerID+".AbilityStatus", true);
        boolean endOverview = KingSlayer.config.getBoolean("slayer."+SlayerID+".endOverviewStatus", true);
        int displayedDamagers = KingSlayer.config.getInt("slayer."+SlayerID+".maximumDisplayedDamagers", 3);
        // Skin value and signature default to null; the NPC skin item treats null and "None" alike
        // as not set.
        String skinValue = KingSlayer.config.getString("slayer."+SlayerID+".skinValue", null);
        String skinSignature = KingSlayer.config.getString("slayer."+SlayerID+".skinSignature", null);
        int walkSpeed = KingSlayer.config.getInt("slayer."+SlayerID+".walkSpeed", 3);

        // Each command slot defaults to "None", which the command item prints without the leading
        // "/".
        String command1 = KingSlayer.config.getString("slayer."+SlayerID+".command1", "None");
        String command2 = KingSlayer.config.getString("slayer."+SlayerID+".command2", "None");
        String command3 = KingSlayer.config.getString("slayer."+SlayerID+".command3", "None");

        int despawnRange = KingSlayer.config.getInt("slayer."+SlayerID+".despawnRange", 40);
        boolean despawnStatus = KingSlayer.config.getBoolean("slayer."+SlayerID+".despawnStatus", false);
        boolean farAwayAnimation = KingSlayer.config.getBoolean("slayer."+SlayerID+".farAwayAnimation", true);

        String despawnMessage_Defeat = KingSlayer.config.getString("slayer."+SlayerID+".despawnMessage_Defeat", "§7The slayer has been defeated!");
        String despawnMessage_Time = KingSlayer.config.getString("slayer."+SlayerID+".despawnMessage_Time", "§7The slayer has despawned due to time limit.");
        String despawnMessage_Command = KingSlayer.config.getString("slayer."+SlayerID+".despawnMessage_Command", "§7The slayer has been despawned unnaturally.");

        // "?" marks that no mount is set and is shown as red "None".
        String slayerMount = KingSlayer.config.getString("slayer."+SlayerID+".slayerMount", "?");

        // Language again comes from slayer 0, matching CurrentLanguageAsItem, so every slayer's
        // menu uses one shared language.
        String Language = KingSlayer.config.getString("slayer." + 0 + ".language", KingSlayer.LANGUAGE_ENGLISH);

        // English is assigned before the checks, so an unrecognised language value keeps the
        // English file.
        FileConfiguration langFile = KingSlayer.preset_lang_english;
        if(Language.equalsIgnoreCase(KingSlayer.LANGUAGE_ENGLISH)) {
            langFile = KingSlayer.preset_lang_english;
        }
        if(Language.equalsIgnoreCase(KingSlayer.LANGUAGE_SPANISH)) {
            langFile = KingSlayer.preset_lang_spanish;
        }
        if(Language.equalsIgnoreCase(KingSlayer.LANGUAGE_CHINESE)) {
            langFile = KingSlayer.preset_lang_chinese;
        }

        // Lore shows two independent flags: the leave-fight status with a left-click hint and the
        // custom animation status with a right-click hint.
        ItemStack AllowedToLeaveFight = new ItemBuilder(Material.IRON_SWORD).setDisplayName(AllowedToLeaveFightString).addLore("", "§7"+langFile.getString("AllowedToLeaveFight.Line1"), "§7"+langFile.getString("AllowedToLeaveFight.Line2"), "", "§7" + "Status: " + (allowedToLeaveFight ? "§aAllowed" : "§cForbidden") + " §e§lLEFT CLICK", "§7" + "Custom Animation: " + (allowedToLeaveFightAnimation ? "§aEnabled" : "§cDisabled")+ " §e§lRIGHT CLICK").build();
        // First lore entry highlights the active mode in green. The location line shows a plain
        // position in static mode and a centre plus radius in random mode. The remaining-time
        // value comes from KingSlayer.getRemainingAutomaticSpawnViaID, with -1 when the ID is
        // absent; -2208 is shown as "< 1 minute", and the plural "s" is added only above 1, so 5
        // gives "5 minutes.", -2208 gives "< 1 minute." and an absent ID gives "-1 minute.". The
        // interval line uses "minute" only for exactly 1.
        ItemStack AutomaticSpawn = new ItemBuilder(Material.CHAIN_COMMAND_BLOCK).setDisplayName(AutomaticSpawnString).addLore("", (!staticOrRandomAutomaticSpawningMode ? "§a§lSTATIC MODE §8| §7§lRANDOM MODE" : "§7§lSTATIC MODE §8| §a§lRANDOM MODE" )+ " §e§lLEFT CLICK","", (!staticOrRandomAutomaticSpawningMode ? "§7"+langFile.getString("AutomaticSpawn.Line2")+": §7X: "+"§a§l"+automaticSpawnX + " " +"§7Y: "+"§a§l"+automaticSpawnY + " " +"§7Z: "+"§a§l"+automaticSpawnZ + " " +"§7World: §a"+automaticSpawnWorld : "§7Center: " + "X: §a§l" + automaticSpawnX + " §7Y: §a§l" + automaticSpawnY + " §7Z: §a§l" + automaticSpawnZ + " §7World: §a§l" + automaticSpawnWorld + " §7Radius: §a§l" + randomAutomaticSpawnRadius) + " " + "§e§lRIGHT CLICK", "§7"+langFile.getString("AutomaticSpawn.Line3")+": "+"§a"+automaticSpawnIntervals+(automaticSpawnIntervals == 1 ? " minute" : " minutes") + " " + "§e§lSHIFT + LEFT CLICK","§8- §7"+langFile.getString("AutomaticSpawn.Line6")+": §e"+(KingSlayer.getRemainingAutomaticSpawnViaID.getOrDefault(SlayerID, -1) == -2208 ? "< " : "") +(KingSlayer.getRemainingAutomaticSpawnViaID.getOrDefault(SlayerID, -1) == -2208 ? 1 : KingSlayer.getRemainingAutomaticSpawnViaID.getOrDefault(SlayerID, -1))+" §7minute" + (KingSlayer.getRemainingAutomaticSpawnViaID.getOrDefault(SlayerID, -1) > 1 ? "s" : "") + ".", "", "§7"+"Spawns only if a player is nearby: " + (onlyAutomaticSpawnWhenPlayerNearby ? "§aEnabled" : "§cDisabled")+ " §e§lSHIFT + RIGHT CLICK", "§7"+langFile.getString("AutomaticSpawn.Line5")+": "+(statusAutomaticSpawn ? "§a✓" : "§c✕")+" §e§lPRESS DROP", "",!staticOrRandomAutomaticSpawningMode ? "§a§lStatic Spawn Enabled! §7"+langFile.getString("AutomaticSpawn.Line7") : "§a§lRandom Spawn Enabled! §7"+langFile.getString("AutomaticSpawn.Line8")+"§a§l"+randomAutomaticSpawnRadius).build();
        ItemStack KitOption = new ItemBuilder(Material.CHAINMAIL_CHESTPLATE).setDisplayName(KitOptionString).addLore("", "§7"+langFile.getString("Kit.Line1"), "§7"+langFile.getString("Kit.Line2"), "", "§6⚜ §7"+langFile.getString("Kit.Line3")+": §a" + DefaultKitUsed, "", "§eClick to edit").build();
        // The same passiveAbilityIntervals value appears in two lore entries, once as a count and
        // once in seconds beside the right-click hint.
        ItemStack PassiveAbility = new ItemBuilder(Material.TNT).setDisplayName(PassiveAbilityString).addLore("", "§7"+langFile.getString("Passive.Line1"), "§a" + passiveAbilityIntervals + " §7"+langFile.getString("Passive.Line2"), "", "§6⚜ §7"+langFile.getString("Passive.Line3")+": §e§lLEFT CLICK", "§6⚜ §7"+langFile.getString("Passive.Line4")+": §a" + passiveAbilityIntervals + " seconds §e§lRIGHT CLICK").build();

        // The coordinates entry is filled only for the Default style and is an empty string
        // otherwise. The last entry joins three conditional parts, each empty unless its style
        // matches; with distinct style strings at most one part is non-empty, so "§6KingStyle"
        // yields only the Line4/1 text.
        ItemStack DeathStyleItem = new ItemBuilder(Material.SKELETON_SKULL).setDisplayName(DeathStyleString).addLore("", "§7"+langFile.getString("DeathStyle.Line1","Error"), "", "§6⚜ §7"+langFile.getString("DeathStyle.Line2","Error")+": " + deathStyle + " §e§lLEFT CLICK", (deathStyle.equalsIgnoreCase(DeathStyleDefault) ? " §7"+langFile.getString("DeathStyle.Line3","Error")+": x:§a" + defaultDeathStyleX + " §7y:§a" + defaultDeathStyleY + " §7z:§a" + defaultDeathStyleZ + " §7world: §a" + defaultDeathStyleWorld + " §e§lRIGHT CLICK" : ""), (deathStyle.equalsIgnoreCase(DeathStyleDefault) ? " §c"+(langFile.getString("DeathStyle.Line4","Error")) : "") + (deathStyle.equalsIgnoreCase(DeathStyleKingStyle) ? "§a"+(langFile.getString("DeathStyle.Line4/1","Error")) : "") + (deathStyle.equalsIgnoreCase(DeathStyleVanilla) ? "§c"+(langFile.getString("DeathStyle.Line4/2")) : "")).build();
        ItemStack Music = new ItemBuilder(Material.JUKEBOX).setDisplayName(MusicString).addLore("", "§7"+langFile.getString("Music.Line1"), "§7"+langFile.getString("Music.Line2")+": §a" + song, "", "§eClick to edit").build();
        ItemStack ParticleTrail = new ItemBuilder(Material.BLAZE_POWDER).setDisplayName(ParticleTrailString).addLore("", "§7"+langFile.getString("Particle.Line1"), "", "§7"+langFile.getString("Particle.Line2")+": "+particleTrail,"" ,"§eClick to edit").build();
        ItemStack BroadcastSpawnMessage = new ItemBuilder(Material.PAPER).setDisplayName(BroadcastSpawnMessageString).addLore("", "§7"+langFile.getString("Broadcast.Line1"), "§7"+langFile.getString("Broadcast.Line2"), "", "§6⚜ §e§lLEFT CLICK §8➥ §7"+langFile.getString("Broadcast.Line3")+": " + spawnMessage, "§6⚜ §e§lSHIFT + CLICK §8➥ §7"+langFile.getString("Broadcast.Line4")+": "+(statusSpawnMessage ? "§a✓" : "§c✕")).build();
        ItemStack ActionBarInfo = new ItemBuilder(Material.BLAZE_ROD).setDisplayName(ActionBarInfoString).addLore("","§7"+langFile.getString("ActionBar.Line1"), "§7"+langFile.getString("ActionBar.Line2"), "§6⚜ §a["+langFile.getString("ActionBar.Line3")+"]","", "§6⚜ §7"+langFile.getString("ActionBar.Line4")+": " + (statusActionBarInfo ? "§a✓" : "§c✕") + " §e§lSHIFT + CLICK").build();
        // Lifespans from 1 to 60 are printed in minutes ("1 minute.", "5 minutes."); any other
        // value, such as 0, a negative number or 61, is shown as "∞".
        ItemStack SlayerLifespan = new ItemBuilder(Material.CLOCK).setDisplayName(SlayerLifespanString).addLore("", "§7"+langFile.getString("Time.Line1"), "", "§7"+langFile.getString("Time.Line2")+": §a" + (slayerLifespan >= 1 && slayerLifespan <= 60 ? (slayerLifespan == 1 ? slayerLifespan + " §7minute." : slayerLifespan + " §7minutes.") + " §e§lLEFT CLICK" : " §6§l∞" + "  §e§lLEFT CLICK"), "§c§lSHIFT + CLICK §8➬ §c"+langFile.getString("Time.Line3")).build();
        ItemStack SlayerAbilities = new ItemBuilder(Material.TOTEM_OF_UNDYING).setDisplayName(SlayerAbilitiesString).addLore("", "§7"+langFile.getString("Ability.Line1"), "§7"+langFile.getString("Ability.Line2"), "","§eClick to edit").build();
        ItemStack SlayerDropEditor = new ItemBuilder(Material.DIAMOND).setDisplayName(SlayerDropEditorString).addLore("","§7"+langFile.getString("Drop.Line1"), "§7"+langFile.getString("Drop.Line2"),"","§eClick here to edit.").build();
        // Health is printed as the raw stored integer followed by a heart.
        ItemStack SlayerHealth = new ItemBuilder(Material.REDSTONE_BLOCK).setDisplayName(HealthString).addLore("","§7"+langFile.getString("Health.Line1")+"§8: §c"+slayerHealth+" §4❤","§eClick to change.").build();
        ItemStack endSongItem = new ItemBuilder(Material.NOTE_BLOCK).setDisplayName(PlayEndSongString).addLore("","§7"+langFile.getString("EndSong.Line1"), "§7"+langFile.getString("EndSong.Line2")+"§8: "+(endSong ? "§aActive" : "§cDisabled"), "", "§eClick to toggle.").build();
        ItemStack changeName = new ItemBuilder(Material.NAME_TAG).setDisplayName(ChangeNameString).addLore("", "§7"+langFile.getString("Name.Line1")+"§8: "+slayerName,"§eClick to change.").build();
        ItemStack changeDamage = new ItemBuilder(Material.STONE_SWORD).setDisplayName(DamageString).addLore("", "§7"+langFile.getString("Damage.Line1"), "§7Damage: §c"+slayerDamage,"","§eClick to change.").build();
        ItemStack customPullItem = new ItemBuilder(Material.BAT_SPAWN_EGG).setDisplayName(CustomPullString).addLore("", "§7"+langFile.getString("CustomPull.Line1"), "§7"+langFile.getString("CustomPull.Line2"), "§7"+langFile.getString("CustomPull.Line3")+": " + (customPull ? "§a"+langFile.getString("CustomPull.Line4") : "§c"+langFile.getString("CustomPull.Line5")), "", "§e"+langFile.getString("CustomPull.Line6")).build();
        // The enchantment is added only for its glint, and HIDE_ENCHANTS keeps its name out of the
        // tooltip; the glint appears whatever the glint status is.
        ItemStack armorGlint = new ItemBuilder(Material.DIAMOND_CHESTPLATE).addEnchant(Enchantment.ARROW_DAMAGE).addItemFlags(ItemFlag.HIDE_ENCHANTS).setDisplayName(ArmorGlintString).addLore("", "§7"+langFile.getString("ArmorGlint.Line1"), "", "§7" + "Status: " + (slayerArmorGlintStatus ? "§aEnabled" : "§cDisabled"), "", "§eClick to toggle.").build();

        // Both death title lines are read here inline with their own defaults, rather than in the
        // block of reads above.
        ItemStack DeathTitle = new ItemBuilder(Material.BAMBOO).setDisplayName(DeathTitleString).addLore("", "§7"+langFile.getString("DeathTitle.Line1"),  "", "§7First Line: "+KingSlayer.config.getString("slayer." + SlayerID + ".deathTitle1", "§c§lYOU DIED!"), "§7Second Line: "+KingSlayer.config.getString("slayer." + SlayerID + ".deathTitle2", "§7What a noob..."), "", "§eClick to change.").build();
        ItemStack BossBarManagement = new ItemBuilder(Material.WITHER_SKELETON_SKULL).setDisplayName(BossBarString).addLore("", "§7"+langFile.getString("BossBar.Line1"), "", "§7Format: "+bossBarFormat + " §e§lLEFT CLICK", "§7Status: "+(bossBarStatus ? "§aEnabled" : "§cDisabled") + " §e§lRIGHT CLICK").build();
        ItemStack PAAManagment = new ItemBuilder(Material.RED_GLAZED_TERRACOTTA).setDisplayName(PassiveAbilityAnnouncementString).addLore("", "§7"+langFile.getString("PAA.Line1"), "§7"+langFile.getString("PAA.Line2"), "", "§7Format: " + PAAFormat + " §e§lLEFT CLICK", "§7Status: "+(PAAStatus ? "§aEnabled" : "§cDisabled") + " §e§lRIGHT CLICK").build();
        ItemStack AbilityAnnounceManagement = new ItemBuilder(Material.ACACIA_SIGN).setDisplayName(AbilityAnnounementString).addLore("", "§7"+langFile.getString("AbilityA.Line1"), "§7"+langFile.getString("AbilityA.Line2"), "", "§7Format: "+abilityFormat + " §e§lLEFT CLICK", "§7Status: "+(abilityStatus ? "§aEnabled" : "§cDisabled") + " §e§lRIGHT CLICK").build();
        ItemStack EndOverviewManagement = new ItemBuilder(Material.WRITABLE_BOOK).setDisplayName(EndOverviewString).addLore("", "§7"+langFile.getString("EndOverview.Line1"), "§7"+langFile.getString("EndOverview.Line2"), "", "§7Top Damager Amount: §a"+ displayedDamagers + " §e§lLEFT CLICK", "§7Status: "+(endOverview ? "§aEnabled" : "§cDisabled") + " §e§lRIGHT CLICK").build();
        // A skin part counts as set when it is neither null nor "None" in any case; only a check
        // mark is shown, never the stored value.
        ItemStack NPCSkin = new ItemBuilder(Material.PLAYER_HEAD).setDisplayName(NPCSkinString).addLore("", "§7"+langFile.getString("NPCSkin.Line1"), "§7"+langFile.getString("NPCSkin.Line2"), "", "§7"+langFile.getString("NPCSkin.Line3"), "", "§7Skin Value: "+(skinValue == null || skinValue.equalsIgnoreCase("None") ? "§cNot set." : "§a§l✔"), "§7Skin Signature: "+(skinSignature == null || skinSignature.equalsIgnoreCase("None") ? "§cNot set." : "§a§l✔")).build();
        ItemStack SlayerWalkSpeed = new ItemBuilder(Material.DIAMOND_BOOTS).setDisplayName(WalkSpeedString).addLore("", "§7"+langFile.getString("WalkSpeed.Line1"), "", "§7Walk Speed: §a" + walkSpeed, "", "§a§l+ §e§lLEFT CLICK", "§c§l- §e§lRIGHT CLICK").build();
        // The three commands are listed with their lore trigger thresholds of 75%, 50% and 25%
        // health; a stored "None" is printed as-is with no slash.
        ItemStack SlayerCommands = new ItemBuilder(Material.COMMAND_BLOCK).setDisplayName(CommandExecution).addLore("", "§7"+langFile.getString("CommandExecution.Line1"), "", "§7Command #1 (Activation = §a75%§c❤§7: " + (!command1.equalsIgnoreCase("None") ? "§a/" : "") + command1 + " §e§lLEFT CLICK", "§7Command #2 (Activation = §a50%§c❤§7: " + (!command2.equalsIgnoreCase("None") ? "§a/" : "") + command2 + " §e§lRIGHT CLICK", "§7Command #3 (Activation = §a25%§c❤§7: " + (!command3.equalsIgnoreCase("None") ? "§a/" : "") + command3 + " §e§lSHIFT + LEFT CLICK", "", "§cClear §8➵ §c§lSHIFT + RIGHT CLICK").build();
        ItemStack SlayerDespawnBehavior = new ItemBuilder(Material.ENDER_PEARL).setDisplayName(DespawnBehaviorString).addLore("", "§7"+langFile.getString("DespawnBehavior.Line1"), "§7"+langFile.getString("DespawnBehavior.Line2"), "", "§7Range: §b" + despawnRange + " §e§lLEFT CLICK", "§7Status: "+(despawnStatus ? "§aEnabled" : "§cDisabled") + " §e§lRIGHT CLICK").build();
        ItemStack SlayerFarAwayBehavior = new ItemBuilder(Material.STRING).setDisplayName(FarAwayString).addLore("", "§7"+langFile.getString("FarAway.Line1"), "§7"+langFile.getString("FarAway.Line2"), "§7"+langFile.getString("FarAway.Line3"), "", "§7Status: "+(farAwayAnimation ? "§aAnimation" : "§cDefault") + " §e§lLEFT CLICK").build();
        // A stored "%empty%" (any case) renders as nothing after the label, so the entry shows
        // only the reason and click hint.
        ItemStack DisappearanceMessages = new ItemBuilder(Material.GLOWSTONE).setDisplayName(DisappearanceMessagesString).addLore("", "§7"+langFile.getString("DisappearanceMessages.Line1"), "", "§7Despawn Reasons§8:", "§8◼ §bBoss Defeated§8: " + (despawnMessage_Defeat.equalsIgnoreCase("%empty%") ? "" : despawnMessage_Defeat) + " §e§lLEFT CLICK", "§8◼ §bTime Limit§8: " + (despawnMessage_Time.equalsIgnoreCase("%empty%") ? "" : despawnMessage_Time) + " §e§lRIGHT CLICK", "§8◼ §bCommand§8: " + (despawnMessage_Command.equalsIgnoreCase("%empty%") ? "" : despawnMessage_Command) + " §e§lSHIFT + CLICK").build();
        ItemStack SlayerMounting = new ItemBuilder(Material.OAK_STAIRS).setDisplayName(SlayerMountingString).addLore("", "§7"+langFile.getString("SlayerMounting.Line1"), "", "§7Current Mounting§8: §a" + (slayerMount.equalsIgnoreCase("?") ? "§cNone" : slayerMount), "", "§eClick to configure.").build();
        // Visual effect defaults to "Default"; the arrow marker is placed before whichever of the
        // three options matches case-insensitively, and an unknown value marks none of them.
        String currentVisual = KingSlayer.config.getString("slayer." + SlayerID + ".visualEffect", "Default");
        ItemStack VisualEffectMenu = new ItemBuilder(Material.PURPLE_STAINED_GLASS).setDisplayName(VisualEffectString).addLore("", "§7"+langFile.getString("VisualEffect.Line1"), "", (currentVisual.equalsIgnoreCase("Default") ? "§8➣" : "") + " §7Default", (currentVisual.equalsIgnoreCase("On_Fire") ? "§8➣" : "") + " §cOn Fire", (currentVisual.equalsIgnoreCase("Glowing") ? "§8➣" : "") + " §eGlowing", "", "§eClick to switch.").build();

        // Options fill rows 1 to 3 continuously from slot 9 through 35; row 0 keeps its filler
        // panes.
        inv.setItem(9, DeathStyleItem);
        inv.setItem(10, KitOption);
        inv.setItem(11, PassiveAbility);
        // Helper items are built here at placement time rather than with the others above; they
        // receive the same langFile so their lore uses the chosen language.
        inv.setItem(12, CustomSkullValue(SlayerID, langFile));
        inv.setItem(13, Music);
        inv.setItem(14, BroadcastSpawnMessage);
        inv.setItem(15, SlayerLifespan);

        inv.setItem(16, AllowedToLeaveFight);
        inv.setItem(17, AutomaticSpawn);
        inv.setItem(18, ParticleTrail);
        inv.setItem(19, SlayerAbilities);
        inv.setItem(20, SlayerDropEditor);
        inv.setItem(21, ActionBarInfo);

        inv.setItem(22, DeathAnimation(SlayerID, langFile));
        inv.setItem(23, armorGlint);
        inv.setItem(24, SlayerHealth);
        inv.setItem(25, changeName);
        inv.setItem(26, customPullItem);
        inv.setItem(27, AbilityAnnounceManagement);

        inv.setItem(28, DeathTitle);
        inv.setItem(29, BossBarManagement);
        inv.setItem(30, PAAManagment);
        inv.setItem(31, endSongItem);
        inv.setItem(32, changeDamage);
        inv.setItem(33, EndOverviewManagement);
        inv.setItem(34, NPCSkin);
        inv.setItem(35, SlayerWalkSpeed);

        // Row 4 uses 37 to 39 and 41 to 43, leaving 36, 40 and 44 as filler.
        inv.setItem(37, DisappearanceMessages);
        inv.setItem(38, SlayerDespawnBehavior);
        inv.setItem(39, SlayerCommands);

        inv.setItem(41, SlayerFarAwayBehavior);
        inv.setItem(42, SlayerMounting);
        inv.setItem(43, VisualEffectMenu);

        // 54 - 5 = 49, the middle slot of the bottom row, holds the back arrow.
        inv.setItem(inv.getSize() - 5, new ItemBuilder(Material.ARROW).setDisplayName("§cBack").build());

        // 54 - 1 = 53, the bottom-right slot, holds the language selector.
        inv.setItem(inv.getSize() - 1, CurrentLanguageAsItem());

        // Opening happens only after all slots are set, so the player first sees the finished
        // menu.
        player.openInventory(inv);
    }

}
