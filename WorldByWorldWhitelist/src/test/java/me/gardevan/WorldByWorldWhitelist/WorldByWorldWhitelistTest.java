/*
 * Each test builds a Server on a temporary folder with the worlds world, world_nether and
 * world_the_end. It loads the compiled classes from target/classes as a plugin, then feeds it
 * console lines. Standard output is captured in a buffer, so tests can count printed messages, and
 * they also read config.yml and players' block positions. Every World reports its highest block at
 * 64, which is why a spawn of 0,0,0 turns into 0 64 0. restoreConsole puts System.out back after
 * each test.
 */
package me.gardevan.WorldByWorldWhitelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.regex.Pattern;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// The built plug-in on the stand-in server, run from its console on a fresh folder.
public class WorldByWorldWhitelistTest
{
  /**
   * JUnit gives each test a fresh root, so config.yml is missing at start unless the test writes
   * one first.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();
  /**
   * Kept so restoreConsole can put back the output that start replaced.
   */
  private final PrintStream stdout = System.out;
  /**
   * Player.sendMessage prints as "[name] text", so player messages land here too and can be
   * counted by printed.
   */
  private final ByteArrayOutputStream out = new ByteArrayOutputStream();
  private Server server;
  
  private void start(String... lines) throws Exception
  {
    // Redirected before the Server is built, so messages printed while the plugin loads are
    // captured as well.
    System.setOut(new PrintStream(out, true));
    server = new Server(folder.getRoot(), "world", "world_nether", "world_the_end");
    // Loads the plugin from the compiled classes directory, so the plugin must be built before
    // these tests run.
    server.load(new File("target/classes"));
    run(lines);
  }
  
  private void run(String... lines)
  {
    // Server.console handles each line completely, including the events it fires, before the next
    // line starts.
    for (String line : lines) {
      server.console(line);
    }
  }
  
  @After
  public void restoreConsole()
  {
    System.setOut(stdout);
  }
  
  private String config() throws Exception
  {
    return Files.readString(new File(folder.getRoot(), "plugins/WorldByWorldWhitelist/config.yml").toPath());
  }
  
  /**
   * Each coordinate is floored through getBlockX, getBlockY and getBlockZ, e.g. a player at 5.0,
   * 70.0, 5.0 in world_the_end gives "world_the_end 5 70 5".
   */
  private String where(String player)
  {
    Location l = server.getPlayer(player).getLocation();
    return l.getWorld().getName() + " " + l.getBlockX() + " " + l.getBlockY() + " " + l.getBlockZ();
  }
  
  private int printed(Object text)
  {
    // Pattern.quote makes brackets and angle brackets match literally, and limit -1 keeps trailing
    // empty pieces, e.g. "ab ab" split on "ab" gives "", " ", "", so the count is 2.
    return out.toString().split(Pattern.quote(text.toString()), -1).length - 1;
  }
  
  @Test
  public void startWritesConfigRegistersEveryLabelAndPutsSpawnOnSurface() throws Exception
  {
    start("sds", "setdefaultspawn", "purgeworlds", "btp", "bypasstp", "bypassteleport", "join alice world_nether", "wait 10");
    // The all-zero spawn is the form that onEnable lifts to the highest block, which gives 0 64 0.
    assertTrue(config().contains("default_location: world,0,0,0"));
    assertEquals(2, printed("this command cannot be run from the console"));
    assertEquals(1, printed("Worlds Purged"));
    assertEquals(3, printed("/btp <player1> <player2>"));
    assertEquals("world 0 64 0", where("alice"));
  }
  
  @Test
  public void stopSavesSpawnAndRemovesNodesSoEnablingAgainWorks() throws Exception
  {
    // saveMainConfig writes the resolved block height, so 64 replaces the 0 read at start; the
    // second load is expected to finish without an exception.
    start();
    server.stop();
    assertTrue(config().contains("default_location: world,0,64,0"));
    server.load(new File("target/classes"));
  }
  
  @Test
  public void teleportIntoAWorldNeedsItsNode() throws Exception
  {
    // eve's node is set to false, and playerHasPermissionForWorld only accepts world nodes whose
    // value is true, so she is refused like bob.
    start("join bob world", "tp bob world_nether", "join eve world", "perm eve wbww.world.world_nether false", "tp eve world_nether");
    assertEquals("world 0 64 0", where("bob"));
    assertEquals("world 0 64 0", where("eve"));
    assertEquals(1, printed("[bob] " + ChatColor.RED + "You do not have permission to enter this world"));
    run("perm bob wbww.world.world_nether", "tp bob world_nether");
    assertEquals("world_nether 0 64 0", where("bob"));
  }
  
  @Test
  public void loginCheckMovesPlayerOutOfPlaceTenTicksLater() throws Exception
  {
    // At nine ticks nobody has moved yet; the check is expected on the tenth, and bob is spared by
    // his world_nether node.
    start("join alice world_nether", "join bob world_nether", "perm bob wbww.world.world_nether", "wait 9");
    assertEquals("world_nether 0 64 0", where("alice"));
    run("wait 1");
    assertEquals("world 0 64 0", where("alice"));
    assertEquals("world_nether 0 64 0", where("bob"));
  }
  
  @Test
  public void bypassTeleportLetsPlayerIntoAForbiddenWorldOnce() throws Exception
  {
    // bob may stand in world_the_end because he is an operator; alice reaches his exact spot once,
    // and her bypass is then used up.
    start("join alice world", "join bob world", "op bob", "tp bob world_the_end 5 70 5", "bypasstp alice bob");
    assertEquals("world_the_end 5 70 5", where("alice"));
    run("tp alice world", "tp alice world_the_end");
    assertEquals("world 0 64 0", where("alice"));
  }
  
  @Test
  public void purgeWorldsMovesEveryPlayerOutOfPlace() throws Exception
  {
    start("join alice world_nether", "join bob world_nether", "perm bob wbww.world.world_nether", "purgeworlds");
    assertEquals("world 0 64 0", where("alice"));
    assertEquals("world_nether 0 64 0", where("bob"));
    assertEquals(1, printed("Worlds Purged, All Players Are Where They Belong"));
  }
  
  @Test
  public void setDefaultSpawnIsSavedAndUsedAtNextStart() throws Exception
  {
    // The second start reuses the same folder, so bob, who has no world_nether node, is sent to
    // the saved spawn rather than to the surface.
    start("join alice world", "perm alice wbww.command.setdefaultspawn", "tp alice world 10 70 -5", "as alice sds");
    assertEquals(1, printed("[alice] " + ChatColor.GREEN + "Default Spawn Point Set"));
    assertTrue(config().contains("default_location: world,10,70,-5"));
    server.stop();
    start("join bob world_nether", "wait 10");
    assertEquals("world 10 70 -5", where("bob"));
  }
  
  @Test
  public void grantsInTheOrderTheWhitelistChecksThem() throws Exception
  {
    // Each player is admitted by a different rule: oscar as operator, amy by wbww.*, walt by
    // wbww.world.*, and nina by an upper-case node that still matches world_the_end. sam needs no
    // node, because world is the default spawn's world.
    start("join oscar world_nether", "op oscar", "join amy world_nether", "perm amy wbww.*",
        "join walt world_nether", "perm walt wbww.world.*", "join nina world_nether", "perm nina wbww.world.WORLD_THE_END",
        "join sam world_nether", "tp oscar world_the_end", "tp amy world_the_end", "tp walt world_the_end",
        "tp nina world_the_end", "tp sam world");
    for (String player : new String[] {"oscar", "amy", "walt", "nina"}) {
      assertEquals(player, "world_the_end 0 64 0", where(player));
    }
    assertEquals("world 0 64 0", where("sam"));
    // nina could enter anyway, so the bypass stays pending for her next denied world
    run("btp nina oscar", "tp nina world_nether");
    assertEquals("world_nether 0 64 0", where("nina"));
    // The bypass was spent on world_nether, so going back there from world is refused.
    run("tp nina world", "tp nina world_nether");
    assertEquals("world 0 64 0", where("nina"));
  }
  
  @Test
  public void checkOnLoginIsReadWhenTheTaskRuns() throws Exception
  {
    start("join alice world_nether");
    // The setting is changed only in memory after alice has joined, so staying put shows the flag
    // is read when the delayed check runs.
    server.getPluginManager().getPlugins().get(0).getConfig().set("check_on_login", false);
    run("wait 10");
    assertEquals("world_nether 0 64 0", where("alice"));
  }
  
  @Test
  public void missingSpawnWorldDisablesThePluginAndKeepsItsConfig() throws Exception
  {
    // No world has this name, so onEnable disables the plugin before anything is registered; the
    // file is expected back unchanged and btp is expected to be unknown.
    String config = "default_location: nowhere,0,0,0\n";
    new File(folder.getRoot(), "plugins/WorldByWorldWhitelist").mkdirs();
    Files.writeString(new File(folder.getRoot(), "plugins/WorldByWorldWhitelist/config.yml").toPath(), config);
    start("btp alice bob");
    assertTrue(server.getPluginManager().getPlugins().isEmpty());
    assertEquals(config, config());
    assertEquals(1, printed("Unknown command: btp"));
  }
  
  @Test
  public void commandsRefuseWithoutNodeNamesOrOnlinePlayersAndSdsRefusesTheConsole() throws Exception
  {
    // alice holds no command node, so her btp, purgeworlds and sds are each denied; btp with bob's
    // name fails in both orders after bob quits.
    start("join alice world", "join bob world", "as alice btp alice bob", "as alice purgeworlds", "as alice sds", "sds",
        "btp alice", "quit bob", "btp bob alice", "btp alice bob");
    assertEquals(3, printed("[alice] " + ChatColor.RED + "Permission Denied"));
    assertEquals(1, printed("this command cannot be run from the console"));
    assertEquals(1, printed(ChatColor.RED + "/btp <player1> <player2>"));
    assertEquals(2, printed(ChatColor.RED + "Player 'bob' Not Found!"));
    assertTrue(config().contains("default_location: world,0,0,0"));
    run("perm alice wbww.command.purgeworlds", "as alice purgeworlds");
    assertEquals(1, printed("[alice] " + ChatColor.GREEN + "Worlds Purged"));
  }
}
