/*
 * Launches the SolarPanel program through its main method and drives it as a user would, by
 * setting combo boxes and text fields and clicking buttons on the event thread, then reading the
 * result labels. One running program and its panel are shared by every test, and before each test
 * the inputs are reset to the program's initial data with the longitude check on. So each expected
 * string is computed from those inputs unless the test changes them. Plots are checked by painting
 * panel p2 into an image and sampling pixels, and error dialogs are found by polling the open
 * windows.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Starts the program as a user does and works each job through its controls. */
public class SolarPanelTest {
	/**
	 * Set once in start and shared by all tests, so any state that initialInputs does not reset,
	 * such as calcMode or a lit button, carries from one test into the next.
	 */
	static Robot robot;
	static JFrame frame;
	static SolarPanel sp;

	@BeforeClass
	public static void start() throws Exception {
		robot=new Robot();
		SolarPanel.main(new String[0]);
		// Lets the window creation queued by main finish before the frames are searched.
		robot.waitForIdle();
		// Picks the frame whose content pane holds the SolarPanel as its first component.
		for(Frame f:Frame.getFrames())
			if(f instanceof JFrame && ((JFrame)f).getContentPane().getComponent(0) instanceof SolarPanel)frame=(JFrame)f;
		sp=(SolarPanel)frame.getContentPane().getComponent(0);
	}

	/** Runs r on the event thread, then waits for the repaint that the program asks for. */
	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
		robot.waitForIdle();
	}

	@Before
	public void initialInputs() throws Exception {
		// The longitude box is selected so that the longitude correction is part of every expected
		// time; only the longitude test turns it off.
		edt(()->{sp.setInit();sp.chkLon.setSelected(true);});
	}

	/**
	 * Arguments follow the same order that inputs() prints, so a call here can be checked against
	 * one string from inputs().
	 */
	static void set(String latD,String latM,String lonD,String lonM,String mon,String day,String bet,String gam) throws Exception {
		edt(()->{
			sp.cbLatD.setSelectedItem(latD);sp.cbLatM.setSelectedItem(latM);
			sp.cbLonD.setSelectedItem(lonD);sp.cbLonM.setSelectedItem(lonM);
			sp.cbMonth.setSelectedItem(mon);sp.cbDay.setSelectedItem(day);
			sp.tfBet.setText(bet);sp.tfGam.setText(gam);
		});
	}

	static String inputs() {
		return sp.cbLatD.getSelectedItem()+" "+sp.cbLatM.getSelectedItem()+" "+sp.cbLonD.getSelectedItem()+" "
			+sp.cbLonM.getSelectedItem()+" "+sp.cbMonth.getSelectedItem()+" "+sp.cbDay.getSelectedItem()+" "
			+sp.tfBet.getText()+" "+sp.tfGam.getText();
	}

	/**
	 * Joins, with single spaces, alpha, power, the time difference, start, end and sunshine time,
	 * so "-22.990185 .500721 10 7:18 17:02 9:45" gives alpha -22.990185 and start 7:18.
	 */
	static String labels() {
		JLabel[] l={sp.labAlp,sp.labPow,sp.labDTime,sp.labTs,sp.labTe,sp.labTse};
		StringBuilder sb=new StringBuilder();
		for(JLabel x:l)sb.append(sb.length()>0?" ":"").append(x.getText());
		return sb.toString();
	}

	/**
	 * Returns only the power label; callers read any other label directly.
	 */
	static String output(JButton b) throws Exception {
		edt(b::doClick);
		return sp.labPow.getText();
	}

	static BufferedImage plot() throws Exception {
		// A one-element array lets the lambda hand the image back out.
		BufferedImage[] img=new BufferedImage[1];
		edt(()->{
			img[0]=new BufferedImage(sp.p2.getWidth(),sp.p2.getHeight(),BufferedImage.TYPE_INT_RGB);
			sp.p2.paint(img[0].getGraphics());
		});
		return img[0];
	}

	@Test
	public void startsInUsageModeAndUsageButtonBringsItBack() throws Exception {
		assertEquals("SolarPanel: 太陽光発電における発電量計算　[Ver 1.3]",frame.getTitle());
		assertEquals("34 27 132 25 1 1 25 28.8",inputs());
		Color usage=new Color(204,255,128);
		edt(sp.btnD1::doClick);
		// Pixel (10,10) shows the usage background only while the usage screen is shown.
		assertNotEquals(usage.getRGB(),plot().getRGB(10,10));
		edt(sp.btnUs::doClick);
		assertEquals(0,sp.calcMode);
		assertEquals(usage.getRGB(),plot().getRGB(10,10));
	}

	@Test
	public void oneDay() throws Exception {
		edt(sp.btnD1::doClick);
		assertEquals("-22.990185 .500721 10 7:18 17:02 9:45",labels());
		set("43","3","141","21","6","21","0","30");
		edt(sp.btnD1::doClick);
		assertEquals("23.432413 .661699 -25 3:59 19:11 15:11",labels());
	}

	@Test
	public void oneDayOverMonthMonthsAndYear() throws Exception {
		assertEquals(".517024",output(sp.btnD2));
		assertEquals("7:00 17:20",sp.labTs.getText()+" "+sp.labTe.getText());
		assertEquals(".595015",output(sp.btnD3));
		assertEquals(".595366",output(sp.btnD4));
	}

	@Test
	public void oneDaySweepsPutBetaAndGammaBack() throws Exception {
		assertEquals(".389223",output(sp.btnD5));
		assertEquals("0:00 0:00 0:00",sp.labTs.getText()+" "+sp.labTe.getText()+" "+sp.labTse.getText());
		assertEquals(".435565",output(sp.btnD6));
		assertEquals(".283984",output(sp.btnD7));
		// After the sweeps, beta and gamma must be back at their initial 25 and 28.8.
		assertEquals("25 28.8",sp.tfBet.getText()+" "+sp.tfGam.getText());
	}

	@Test
	public void oneDayTracking() throws Exception {
		assertEquals(".812500",output(sp.btnD8));
		assertEquals("9:45",sp.labTse.getText());
		assertEquals(".608563",output(sp.btnD9));
		assertEquals("25",sp.tfBet.getText());
	}

	@Test
	public void perDayOverYearMonthAndThreeMonths() throws Exception {
		assertEquals(".595366",output(sp.btnY1));
		assertEquals(".517024",output(sp.btnY2));
		assertEquals(".565919",output(sp.btnY3));
	}

	@Test
	public void recordsComparisonUsesInitialInputsAndDrawsThreeYears() throws Exception {
		edt(()->sp.tfBet.setText("40"));
		// With beta typed as 40 the result still equals btnY1's .595366, and the field returns to
		// 25, because the comparison runs on the initial inputs.
		assertEquals(".595366",output(sp.btnY4));
		assertEquals("25",sp.tfBet.getText());
		BufferedImage img=plot();
		for(Color c:new Color[]{Color.MAGENTA,Color.GREEN,Color.BLUE}){
			int n=0;
			// Only pixels inside the dx and dy margins are counted, and each of the three year
			// colours must cover more than 200 of them.
			for(int x=sp.dx+1;x<img.getWidth()-sp.dx;x++)
				for(int y=sp.dy+1;y<img.getHeight()-sp.dy;y++)
					if(img.getRGB(x,y)==c.getRGB())n++;
			assertTrue(c+" "+n,n>200);
		}
	}

	@Test
	public void perDaySweepsAndTracking() throws Exception {
		assertEquals(".339064",output(sp.btnY5));
		assertEquals(".517472",output(sp.btnY6));
		assertEquals(".535272",output(sp.btnY7));
		assertEquals("25 28.8",sp.tfBet.getText()+" "+sp.tfGam.getText());
		assertEquals("1.009615",output(sp.btnY8));
		assertEquals(".834757",output(sp.btnY9));
	}

	@Test
	public void initialDataButtonResetsInputs() throws Exception {
		set("10","5","140","0","4","30","-10","5");
		edt(sp.btnInit::doClick);
		assertEquals("34 27 132 25 1 1 25 28.8",inputs());
	}

	@Test
	public void inputCheckShowsErrorAndKeepsButtonUnlit() throws Exception {
		// D2 is lit first so the test can check that its green survives a failed D1 press.
		edt(sp.btnD2::doClick);
		set("90","30","132","25","1","1","25","28.8");
		assertEquals("緯度（度＋分） の入力ミス",errorAfterPressing(sp.btnD1));
		assertNotEquals(Color.GREEN,sp.btnD1.getBackground());
		assertEquals(Color.GREEN,sp.btnD2.getBackground());
		set("34","27","132","25","1","1","25","");
		assertEquals("傾斜角γ の入力ミス",errorAfterPressing(sp.btnD1));
		assertNotEquals(Color.GREEN,sp.btnD1.getBackground());
		// Paints once more so that an exception while painting after rejected input fails the
		// test.
		plot();
	}

	static Object errorAfterPressing(JButton b) throws Exception {
		// invokeLater is used because the modal dialog blocks doClick until it closes, so
		// invokeAndWait would not return; polling then allows up to 100 tries 50 ms apart, about 5
		// seconds.
		SwingUtilities.invokeLater(b::doClick);
		JDialog dialog=null;
		for(int i=0;i<100 && dialog==null;i++){
			robot.delay(50);
			for(Window w:Window.getWindows())if(w instanceof JDialog && w.isShowing())dialog=(JDialog)w;
		}
		assertNotNull(dialog);
		// The option pane is the dialog's first content component and carries the message text.
		Object message=((JOptionPane)dialog.getContentPane().getComponent(0)).getMessage();
		JDialog d=dialog;
		edt(d::dispose);
		return message;
	}

	@Test
	public void dayListFollowsMonth() throws Exception {
		String[] mon={"1","2","4"};
		// February has 28 entries, so no leap day is offered.
		int[] n={31,28,30};
		for(int i=0;i<3;i++){
			String m=mon[i];
			edt(()->sp.cbMonth.setSelectedItem(m));
			assertEquals(n[i],sp.cbDay.getItemCount());
		}
	}

	@Test
	public void roofSketchWhilePointerIsOverBetaOrGamma() throws Exception {
		int sketch=new Color(204,255,204).getRGB();
		for(JLabel l:new JLabel[]{sp.labBet,sp.labGam}){
			// The sketch colour at (3,3) must show only between the entered and exited events.
			edt(()->l.dispatchEvent(new MouseEvent(l,MouseEvent.MOUSE_ENTERED,0,0,5,5,0,false)));
			assertEquals(sketch,plot().getRGB(3,3));
			edt(()->l.dispatchEvent(new MouseEvent(l,MouseEvent.MOUSE_EXITED,0,0,-5,-5,0,false)));
			assertNotEquals(sketch,plot().getRGB(3,3));
		}
	}

	@Test
	public void longitude() throws Exception {
		edt(()->sp.chkLon.setSelected(false));
		edt(sp.btnD1::doClick);
		// Without the correction the time difference is 0 and sunrise is 7:08, 10 minutes before
		// the corrected 7:18 of oneDay, which matches its difference of 10.
		assertEquals("0 7:08",sp.labDTime.getText()+" "+sp.labTs.getText());
		edt(()->sp.chkLon.setSelected(true));
		set("0","0","120","0","3","21","25","28.8");
		edt(sp.btnD1::doClick);
		assertEquals("60",sp.labDTime.getText());
	}

	@Test
	public void polarDayAndNight() throws Exception {
		set("80","0","132","25","6","21","25","28.8");
		edt(sp.btnD1::doClick);
		// At latitude 80 the June case reports sunshine of 24:00, and the January case below
		// yields zero power and 0:00 times.
		assertEquals("24:00 0",sp.labTse.getText()+" "+sp.labDTime.getText());
		set("80","0","132","25","1","1","25","28.8");
		edt(sp.btnD1::doClick);
		assertEquals(".000000 0:00 0:00 0:00",sp.labPow.getText()+" "+sp.labTs.getText()+" "+sp.labTe.getText()+" "+sp.labTse.getText());
	}
}
