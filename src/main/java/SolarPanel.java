/*
 * Computes and plots the relative output of a roof-mounted solar panel from the sun's geometry,
 * either as a Swing applet or, through main, inside a frame. A button press sets calcMode,
 * checkData validates the inputs, and repaint reaches paintP2. paintP2 loads location and panel
 * angles (setData1) and the date (setData2) into shared fields, then dispatches to calcD1, calcD8,
 * calcY1 or calcY8. Those methods step through each minute of a day, rotate the panel normal into
 * the sun's frame and sum the cosine of the incidence angle into pow. paint then shows
 * declination, pow, noon delay, sunrise, sunset and daylight from the same fields; setData1 must
 * run before setData2, which reads latitude and dtime0.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class SolarPanel extends JApplet implements Runnable{
	static String version="[Ver 1.3]";
	/**
	 * Stays 1 unless main runs, which sets it to 0 before building the frame.
	 */
	static int appletMode=1;//1: Applet  0: Application
	/**
	 * Parent component for the error dialog that checkData shows.
	 */
	SolarPanel owner=this;
	/**
	 * Selects what paintP2 draws: 0 shows the usage text, 11–19 draw one-day curves and 21–29 draw
	 * per-day totals over a period; only the button listener sets it.
	 */
	int calcMode=0;
	Thread th;

	Color colBtn;

// panel 1
	JPanel p1=new JPanel();
	JLabel labLatD=new JLabel("緯度φ（度）",SwingConstants.RIGHT);
	JLabel labLatM=new JLabel("（分）",SwingConstants.LEFT);
	JLabel labLonD=new JLabel("経度（度）",SwingConstants.RIGHT);
	JLabel labLonM=new JLabel("（分）",SwingConstants.LEFT);
	JLabel labM=new JLabel("月",SwingConstants.CENTER);
	JLabel labD=new JLabel("日",SwingConstants.CENTER);

	JComboBox cbLatD=new JComboBox();
	JComboBox cbLatM=new JComboBox();
	JComboBox cbLonD=new JComboBox();
	JComboBox cbLonM=new JComboBox();
	JComboBox cbMonth=new JComboBox();
	JComboBox cbDay=new JComboBox();

	JLabel labBet=new JLabel("建物の方位角β",SwingConstants.CENTER);
	JLabel labGam=new JLabel("屋根の傾斜角γ",SwingConstants.CENTER);
	JTextField tfBet=new JTextField("25");
	JTextField tfGam=new JTextField("28.8");
	JCheckBox chkLon=new JCheckBox("経度考慮",true);

	JButton btnUs=new JButton("説明表示");
	JButton btnInit=new JButton("初期ﾃﾞｰﾀへ");

	JLabel labCalcD=new JLabel("１日の瞬間発電量",SwingConstants.CENTER);
	JButton btnD1=new JButton("指定日");
	JButton btnD2=new JButton("指定月");
	JButton btnD3=new JButton("毎月の指定日");
	JButton btnD4=new JButton("1年分");
	JButton btnD5=new JButton("緯度変化(指定日)");
	JButton btnD6=new JButton("方位角変化(指定日)");
	JButton btnD7=new JButton("傾斜角変化(指定日)");
	JButton btnD8=new JButton("自動追従１(指定日)");
	JButton btnD9=new JButton("自動追従２(指定日)");

	JLabel labCalcY=new JLabel("発電量 / 日",SwingConstants.CENTER);
	JButton btnY1=new JButton("１年");
	JButton btnY2=new JButton("１か月");
	JButton btnY3=new JButton("３か月");
	JButton btnY4=new JButton("実績との比較");
	JButton btnY5=new JButton("緯度変化(１年)");
	JButton btnY6=new JButton("方位角変化(１年)");
	JButton btnY7=new JButton("傾斜角変化(１年)");
	JButton btnY8=new JButton("自動追従１(１年)");
	JButton btnY9=new JButton("自動追従２(１年)");

// panel 2
	JPanel p2;
	/**
	 * Current size of p2, refreshed by its paint override before every drawing pass; every plot
	 * coordinate derives from these and the dx, dy margins.
	 */
	int w,h;
	int dx=40,dy=40;
	/**
	 * 1 while the pointer is over the β or γ label, which makes paintP2 overlay the roof diagram.
	 */
	int mOn=0;

// panel 3
	JPanel p3=new JPanel();
	JLabel labAlph=new JLabel("alpha",SwingConstants.CENTER);
	JLabel labPowh=new JLabel("平均発電量/日",SwingConstants.CENTER);
	JLabel labDTimeh=new JLabel("南中時遅れ(分)",SwingConstants.CENTER);
	JLabel labTsh=new JLabel("日の出（ts）",SwingConstants.CENTER);
	JLabel labTeh=new JLabel("日の入り（te）",SwingConstants.CENTER);
	JLabel labTseh=new JLabel("昼間の時間(tse)",SwingConstants.CENTER);

	JLabel labAlp=new JLabel("",SwingConstants.CENTER);
	JLabel labPow=new JLabel("",SwingConstants.CENTER);
	JLabel labDTime=new JLabel("",SwingConstants.CENTER);
	JLabel labTs=new JLabel("",SwingConstants.CENTER);
	JLabel labTe=new JLabel("",SwingConstants.CENTER);
	JLabel labTse=new JLabel("",SwingConstants.CENTER);

	/**
	 * Curve colours, picked by index modulo 10, so mode 13's twelve curves reuse red and magenta
	 * for November and December.
	 */
	Color[] cc={Color.RED,Color.MAGENTA,Color.GREEN,Color.BLUE,Color.ORANGE,
				Color.CYAN,Color.BLACK,Color.PINK,Color.GRAY,Color.YELLOW};
	/**
	 * Month lengths of a non-leap year, used to build day-of-year numbers, trim the day list and
	 * size the plotted periods.
	 */
	int[] days={31,28,31,30,31,30,31,31,30,31,30,31};

	int aYear=2005;
	/**
	 * Monthly totals for three years starting at aYear, one row per year and one column per month;
	 * calcY4 plots them against the right-hand axis.
	 */
	int aData[][]={//kWh
		{175,159,244,303,322,267,225,287,243,234,205,116},
		{187,163,251,238,242,253,200,273,242,268,188,164},
		{164,204,268,285,307,229,202,296,252,248,196,152},
	};

	double alpha0=23.4333333333333333333;//地軸の傾き(度)、init()でラジアンに変換
	/**
	 * Reference longitude in degrees; setData1 measures the noon delay dtime from it.
	 */
	double longitude0=135;
	int nightMode=0;//-1:極夜  0:通常   1:白夜

	int dtime;
	int dtime0;//setData1 の南中時遅れ（経度）
	/**
	 * Angles in radians: setData1 writes azimuth and tilt, setData2 writes declination,
	 * halfDayAngle and sunsetAngle, and the calc methods and paint read them.
	 */
	double declination,azimuth,tilt,hourAngle,halfDayAngle,sunsetAngle;
	double latitude;
	/**
	 * Panel normal in successive frames: vx2.. after the tilt, vx0.. after the azimuth turn, vx1..
	 * in the Earth-axis frame after the latitude turn; vx, vy, vz hold the per-minute result.
	 */
	double vx,vy,vz,vx0,vy0,vz0,vx1,vy1,vz1,vx2,vy2,vz2;
	/**
	 * Time step in minutes for the daily sums; the int minute loops advance by it through compound
	 * assignment, and the sums are divided by dmax/2/delta.
	 */
	double delta=1;
	/**
	 * Average output per day: the sum of cosines divided by 720 one-minute samples, so a panel
	 * facing the sun for 12 hours scores 1; shown in the bottom panel.
	 */
	double pow;

	/**
	 * Runs as a desktop application: it clears appletMode and builds the applet inside a frame
	 * through the String constructor, which calls init itself.
	 */
	public static void main(String[] args) {
		appletMode=0;
		JFrame frame=new JFrame("SolarPanel: 太陽光発電における発電量計算　"+version);
		frame.getContentPane().add(new SolarPanel("Win"));
		frame.setSize(700,600); frame.setVisible(true);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

	public SolarPanel(){
	}

	public SolarPanel(String os){
		init();
	}

	/**
	 * Builds the three panels, wires the listeners and sets the initial selections. It converts
	 * alpha0 from degrees to radians in place, so it must run only once per instance.
	 */
	public void init(){
		Container contentPane=getContentPane();
		contentPane.setLayout(new BorderLayout());

		Border border=BorderFactory.createLineBorder(Color.GREEN,1);
		Border border2=BorderFactory.createLineBorder(Color.orange,2);

		// 8 rows of 6 cells, filled strictly in add order: the inputs take four rows and the
		// one-day and per-day buttons two rows each, with blank labels and buttons padding those
		// rows to six cells.
		p1.setLayout(new GridLayout(8,6));
		p1.add(labLatD);
		labLatD.setBorder(border);
		labLatD.setForeground(Color.BLUE);
		p1.add(labLatM);
		labLatM.setBorder(border);
		labLatM.setForeground(Color.BLUE);
		p1.add(labLonD);
		labLonD.setBorder(border);
		labLonD.setForeground(Color.BLUE);
		p1.add(labLonM);
		labLonM.setBorder(border);
		labLonM.setForeground(Color.BLUE);
		p1.add(labM);
		labM.setBorder(border);
		labM.setForeground(Color.BLUE);
		p1.add(labD);
		labD.setBorder(border);
		labD.setForeground(Color.BLUE);

		p1.add(cbLatD);
		cbLatD.setBorder(border);
		p1.add(cbLatM);
		cbLatM.setBorder(border);
		p1.add(cbLonD);
		cbLonD.setBorder(border);
		p1.add(cbLonM);
		cbLonM.setBorder(border);
		p1.add(cbMonth);
		cbMonth.setBorder(border);
		cbMonth.setMaximumRowCount(12);
		p1.add(cbDay);
		cbDay.setBorder(border);
		cbDay.setMaximumRowCount(20);

		p1.add(labBet);
		labBet.setBorder(border);
		labBet.setForeground(Color.BLUE);
		p1.add(labGam);
		labGam.setBorder(border);
		labGam.setForeground(Color.BLUE);
		for(int i=0;i<4;i++)p1.add(new JLabel());
		p1.add(tfBet);
		tfBet.setBorder(border);
		tfBet.setHorizontalAlignment(JLabel.CENTER);
		p1.add(tfGam);
		tfGam.setBorder(border);
		tfGam.setHorizontalAlignment(JLabel.CENTER);
		p1.add(new JLabel());
		p1.add(chkLon);
		chkLon.setBackground(new Color(255,204,204));
		p1.add(btnUs);
		p1.add(btnInit);

		p1.add(labCalcD);
		labCalcD.setBorder(border);
		labCalcD.setForeground(Color.BLUE);
		p1.add(btnD1);
		p1.add(btnD2);
		p1.add(btnD3);
		p1.add(btnD4);
		for(int i=0;i<2;i++)p1.add(new JButton());
		p1.add(btnD5);
		p1.add(btnD6);
		p1.add(btnD7);
		p1.add(btnD8);
		p1.add(btnD9);

		p1.add(labCalcY);
		labCalcY.setBorder(border);
		labCalcY.setForeground(Color.BLUE);
		p1.add(btnY1);
		p1.add(btnY2);
		p1.add(btnY3);
		p1.add(btnY4);
		for(int i=0;i<2;i++)p1.add(new JButton());
		p1.add(btnY5);
		p1.add(btnY6);
		p1.add(btnY7);
		p1.add(btnY8);
		p1.add(btnY9);

		contentPane.add(p1,BorderLayout.NORTH);

//Center
		p2=new JPanel(){
		  // Records the current size before drawing, so every calc method scales to the panel as
		  // it is now.
		  public void paint(Graphics g){
			super.paint(g);
			w=getWidth();
			h=getHeight();
			paintP2(g);
		  }
		};
		p2.setBorder(border2);
		contentPane.add(p2,BorderLayout.CENTER);

//South
		p3.setLayout(new GridLayout(2,6));
		p3.add(labAlph);
		labAlph.setBorder(border);
		labAlph.setForeground(Color.BLUE);
		p3.add(labPowh);
		labPowh.setBorder(border);
		labPowh.setForeground(Color.BLUE);
		p3.add(labDTimeh);
		labDTimeh.setBorder(border);
		labDTimeh.setForeground(Color.BLUE);
		p3.add(labTsh);
		labTsh.setBorder(border);
		labTsh.setForeground(Color.BLUE);
		p3.add(labTeh);
		labTeh.setBorder(border);
		labTeh.setForeground(Color.BLUE);
		p3.add(labTseh);
		labTseh.setBorder(border);
		labTseh.setForeground(Color.BLUE);
		p3.add(labAlp);
		labAlp.setBorder(border);
		p3.add(labPow);
		labPow.setBorder(border);
		p3.add(labDTime);
		labDTime.setBorder(border);
		p3.add(labTs);
		labTs.setBorder(border);
		p3.add(labTe);
		labTe.setBorder(border);
		p3.add(labTse);
		labTse.setBorder(border);

		contentPane.add(p3,BorderLayout.SOUTH);

//Listener
		ActionListener aListener=new ActionListener(){
		  // Maps the pressed button to calcMode. btnInit reaches the final branch, which only
		  // restores the initial inputs and returns without redrawing; every other button
		  // validates the inputs, turns its background green and repaints.
		  public void actionPerformed(ActionEvent ae){
			Object o=ae.getSource();
			if(o==btnD1){
				calcMode=11;
			}else if(o==btnD2){
				calcMode=12;
			}else if(o==btnD3){
				calcMode=13;
			}else if(o==btnD4){
				calcMode=14;
			}else if(o==btnD5){
				calcMode=15;
			}else if(o==btnD6){
				calcMode=16;
			}else 	if(o==btnD7){
				calcMode=17;
			}else 	if(o==btnD8){
				calcMode=18;
			}else 	if(o==btnD9){
				calcMode=19;
			}else 	if(o==btnY1){
				calcMode=21;
			}else 	if(o==btnY2){
				calcMode=22;
			}else 	if(o==btnY3){
				calcMode=23;
			}else 	if(o==btnY4){
				calcMode=24;
				// The usage text ties the recorded figures in aData to the initial inputs, so this
				// comparison resets them first.
				setInit();//画面初期値にセット
			}else 	if(o==btnY5){
				calcMode=25;
			}else 	if(o==btnY6){
				calcMode=26;
			}else 	if(o==btnY7){
				calcMode=27;
			}else 	if(o==btnY8){
				calcMode=28;
			}else 	if(o==btnY9){
				calcMode=29;
			}else 	if(o==btnUs){
				calcMode=0;//説明表示
			}else{
				setInit();
				return;
			}
			// On bad input the handler stops here, before the highlight and the repaint.
			if(checkData()==-1)return;//データチェック

			setButtonColor((JButton)o);
			repaint();
		  }
		};
		btnD1.addActionListener(aListener);
		btnD2.addActionListener(aListener);
		btnD3.addActionListener(aListener);
		btnD4.addActionListener(aListener);
		btnD5.addActionListener(aListener);
		btnD6.addActionListener(aListener);
		btnD7.addActionListener(aListener);
		btnD8.addActionListener(aListener);
		btnD9.addActionListener(aListener);
		btnY1.addActionListener(aListener);
		btnY2.addActionListener(aListener);
		btnY3.addActionListener(aListener);
		btnY4.addActionListener(aListener);
		btnY5.addActionListener(aListener);
		btnY6.addActionListener(aListener);
		btnY7.addActionListener(aListener);
		btnY8.addActionListener(aListener);
		btnY9.addActionListener(aListener);
		btnUs.addActionListener(aListener);
		btnInit.addActionListener(aListener);

    	// Rebuilds the day list for the chosen month whenever the month selection changes.
    	ItemListener iListener=new ItemListener(){
    	  public void itemStateChanged(ItemEvent ie){
    		Object o=ie.getSource();
    		if(o==cbMonth){
    			setItemDay();
    		}
    	  }
    	};
    	cbMonth.addItemListener(iListener);

   	  // Hovering over either angle label shows the roof diagram that explains β and γ; leaving the
   	  // label hides it.
   	  labBet.addMouseListener(new MouseAdapter(){
   	      public void mouseEntered(MouseEvent e){
   	    	  				  mOn=1;repaint();}
   	      public void mouseExited(MouseEvent e){mOn=0;repaint();}
   	  });
   	  labGam.addMouseListener(new MouseAdapter(){
   	      public void mouseEntered(MouseEvent e){mOn=1;repaint();}
   	      public void mouseExited(MouseEvent e){mOn=0;repaint();}
   	  });

//color
		btnD5.setForeground(Color.MAGENTA);
		btnD6.setForeground(Color.MAGENTA);
		btnD7.setForeground(Color.MAGENTA);
		btnD8.setForeground(Color.RED);
		btnD9.setForeground(Color.RED);
		btnY5.setForeground(Color.MAGENTA);
		btnY6.setForeground(Color.MAGENTA);
		btnY7.setForeground(Color.MAGENTA);
		btnY8.setForeground(Color.RED);
		btnY9.setForeground(Color.RED);

//初期セット
		setComboBoxItem();
		// Runs after setComboBoxItem, because setSelectedItem needs matching entries in the lists
		// to change the selection.
		setInit();//コンボボックスなどの初期値
		setToolTip();
		alpha0=alpha0*Math.PI/180.0;//度→ラジアン
		// Stores the default button background so setButtonColor can reset every button to it.
		colBtn=btnD1.getBackground();

		repaint();
	}

	/**
	 * Draws modes 11–17, one curve per day, month or parameter value, each plotting cos(incidence)
	 * minute by minute. For each curve it sets the date, and for modes 15–17 the swept parameter,
	 * refreshes the sun data with setData2 and sums into pow. Modes 16 and 17 write the swept
	 * value into tfBet or tfGam so that setData1 reads it; the saved texts are put back at the
	 * end.
	 */
	public void calcD1(Graphics g){//1日の瞬間発電量　MODE 11～17
		int	dmax=24*60;
		int x,x0=dx,y,y0=0;double vx;
		String bsBet,bsGam,sMon,sDay;
		// pow collects every sample of every curve and is averaged after the loop.
		pow=0;
		bsBet=tfBet.getText();
		bsGam=tfGam.getText();
		sMon=(String)cbMonth.getSelectedItem();
		sDay=(String)cbDay.getSelectedItem();
		int mon=Integer.parseInt(sMon),day=Integer.parseInt(sDay);

		int i0=0,i1=1;
		String mess="１日の瞬間発電量の変化　：　";
		if(calcMode==11){
			i0=0;i1=1;
			mess=mess+sMon+"月"+sDay+"日";
		}else if(calcMode==12){
			// Mode 12 draws one curve per day of the chosen month, for example 31 for January.
			i0=0;i1=days[mon-1];
			mess=mess+sMon+"月１日～"+days[mon-1]+"日";
		}else if(calcMode==13){
			i0=0;i1=12;
			mess=mess+"１月～１２月（毎月の"+sDay+"日）";
		}else if(calcMode==14){
			i0=0;i1=364;
			mess=mess+"１月１日～１２月３１日";
		}else if(calcMode==15){
			i0=0;i1=9;
			mess=mess+sMon+"月"+sDay+"日（緯度=0,10,20,..,80度）";
		}else if(calcMode==16){
			i0=0;i1=9;
			mess=mess+sMon+"月"+sDay+"日（方位角=-80,-60,..,80度）";
		}else {
			i0=0;i1=9;
			mess=mess+sMon+"月"+sDay+"日（屋根傾斜角=-60,-45,..,60度）";
		}

// 外枠
		g.setColor(Color.BLACK);
		g.drawString(mess,w*3/10,dy/2);
		g.setColor(Color.BLUE);
		g.drawString("時",w-dx,h-10);
		g.drawString("瞬間発電量",dx-25,dy-10);
		if(calcMode==15)g.drawString("緯度(度)",w-dx-15,dy-5);
		if(calcMode==16)g.drawString("方位角(度)",w-dx-15,dy-5);
		if(calcMode==17)g.drawString("傾斜角(度)",w-dx-15,dy-5);

		for(x=0;x<=24;x++){//x軸 時間
			g.setColor(Color.BLACK);
			g.drawLine(dx+(w-2*dx)*x/24,h-dy,
					   dx+(w-2*dx)*x/24,h-dy+5);
			g.setColor(Color.GRAY);//gridline

			// The product is zero only at 6, 12 and 18, which get green grid lines.
			if( (x-6)*(x-12)*(x-18)==0){
				g.setColor(Color.GREEN);//6時,12時,18時
			}
			if(x>0)g.drawLine(dx+(w-2*dx)*x/24,h-dy,
							  dx+(w-2*dx)*x/24,dy);
			g.setColor(Color.BLUE);
			g.drawString(""+x,dx+(w-2*dx)*x/24-5,h-dy+15);
		}

// 日の出・日の入り時刻の線
		if(calcMode==11 && nightMode==0){
			// Minutes from midnight to sunrise, before the longitude shift: a halfDayAngle of 0
			// gives 360 (6:00). With the defaults on 1 January, halfDayAngle ≈ -0.296 rad gives
			// 427, and dtime 10 puts sunrise at minute 437 (7:17) and sunset at minute 1023
			// (17:03).
			int i=(int)(360*(Math.PI/2-halfDayAngle)/(Math.PI/2));
			g.setColor(Color.BLUE);
			g.drawLine(dx+(w-2*dx)*(i+dtime)/dmax,h-dy,
					dx+(w-2*dx)*(i+dtime)/dmax,dy);
			g.drawLine(dx+(w-2*dx)*(dmax-i+dtime)/dmax,h-dy,
					dx+(w-2*dx)*(dmax-i+dtime)/dmax,dy);
		}

		for(y=0;y<=10;y++){//y軸 発電量
			g.setColor(Color.BLACK);
			g.drawLine(dx,dy+(h-2*dy)*y/10,
					   dx-5,dy+(h-2*dy)*y/10);
			g.setColor(Color.GRAY);//gridline
			if(y<10)g.drawLine(dx,dy+(h-2*dy)*y/10,
							   w-dx,dy+(h-2*dy)*y/10);
			g.setColor(Color.BLUE);
			g.drawString(""+(10-y)/10.0,dx-25,dy+(h-2*dy)*y/10+5);
		}

		// Right-hand scale for modes below 15: output equals cos(incidence), so the tick for angle
		// a sits at cos(a) of the plot height, and 60° lands halfway up.
		if(calcMode<15){//y軸 入射角
			g.setColor(Color.BLUE);
			g.drawString("入射角(度)",w-dx-15,dy-15);
			for(x=0;x<=9;x++){
				y=(int)(Math.cos(x*10*Math.PI/180)*(h-2*dy)+0.5);
				g.setColor(Color.BLACK);
				g.drawLine(w-dx,h-dy-y,
						   w-dx+5,h-dy-y);
				g.setColor(Color.BLUE);
				g.drawString(""+x*10,w-dx+10,h-dy-y+5);
			}
		}

		for(int i=i0;i<i1;i++){
			g.setColor(cc[i%cc.length]);
			if(calcMode==12)day=i+1;
			// The day is clamped to each month's length, so a chosen 31 becomes 28 in February and
			// 30 in April.
			if(calcMode==13){mon=i+1;day=Math.min(Integer.parseInt(sDay),days[i]);}
			// Mode 14 sets mon to 0, so setData2 adds no month lengths and takes day i+1 directly
			// as the day of year, giving days 1 to 364.
			if(calcMode==14){mon=0;day=i+1;}
			if(calcMode==15){//緯度
				// Latitude sweep of 0°, 10° .. 80°; the panel angles still come from the text
				// fields, and dtime is recomputed from the longitude boxes.
				setData1(i*10,0);
				g.drawLine(w-dx-20,dy+10+(h-2*dy)*i/10,
						   w-dx-5,dy+10+(h-2*dy)*i/10);
				g.drawString(""+i*10,w-dx+5,dy+15+(h-2*dy)*i/10);
			}
			if(calcMode==16){//方位角
				// Writing the text field is how the swept azimuth reaches setData1, which reads
				// only the text; bsBet restores the field afterwards.
				tfBet.setText(""+(-80+20*i));
				setData1();
				g.drawLine(w-dx-20,dy+10+(h-2*dy)*i/10,
						   w-dx-5,dy+10+(h-2*dy)*i/10);
				g.drawString(""+(-80+20*i),w-dx+5,dy+15+(h-2*dy)*i/10);
			}
			if(calcMode==17){//傾斜角
				// Tilt sweep from -60° to 60° in 15° steps, passed to setData1 through tfGam in
				// the same way as the azimuth sweep.
				tfGam.setText(""+(-60+15*i));
				setData1();
				g.drawLine(w-dx-20,dy+10+(h-2*dy)*i/10,
						   w-dx-5,dy+10+(h-2*dy)*i/10);
				g.drawString(""+(-60+15*i),w-dx+5,dy+15+(h-2*dy)*i/10);
			}
			// Recomputes declination, halfDayAngle, nightMode and dtime for this curve's date; it
			// must follow any setData1 above, because it restores dtime from dtime0.
			setData2(mon,day);
//内枠
			int j=(int)(360*(Math.PI/2-halfDayAngle)/(Math.PI/2));
			int j0=j+dtime,j1=dmax-j+dtime;
			// Polar night makes the interval empty, so every minute gives 0; white night puts the
			// bounds outside 0..dmax, so every minute is computed.
			if(nightMode==-1){j0=0;j1=0;}//極夜
			if(nightMode==1 ){j0=-1;j1=dmax+1;}//白夜
			for(int m=0;m<=dmax;m+=delta){//x軸：時分
				x=dx+(w-2*dx)*m/dmax;//x軸変換

//パネル法線を時角で回し、赤緯で傾けたx成分＝入射角の余弦
				if(m<=j0 || m>=j1){
					vx=0.0;
				}else{
					// The hour angle is zero at solar noon, minute 720 + dtime, and ±π at
					// midnight.
					hourAngle=(m-dmax/2-dtime)*Math.PI/(dmax/2);
					// Turning the normal by the hour angle and then by the declination leaves the
					// cosine of the incidence angle in the x component.
					double vxh=vx1*Math.cos(hourAngle)-vy1*Math.sin(hourAngle);
					vy=vx1*Math.sin(hourAngle)+vy1*Math.cos(hourAngle);
					vz=vz1;
					vx=vxh*Math.cos(declination)+vz*Math.sin(declination);
					vz=-vxh*Math.sin(declination)+vz*Math.cos(declination);
				}
				// A negative value means the sun is behind the panel, so it contributes nothing.
				if(vx<0.0)vx=0.0;
				pow+=vx;
				// A vx of 1 (sun normal to the panel) maps to the top margin dy, and 0 maps to the
				// axis at h-dy.
				y=(int)(h-dy-(h-2*dy)*vx);

				// Skipping m = 0 starts each curve afresh instead of joining it to the end of the
				// previous curve.
				if(m>0)g.drawLine(x0,y0,x,y);
				x0=x;y0=y;
			}
		}
		// Divides by 720 samples per 12 hours and by the curve count, giving the mean over the
		// curves; with delta 1, a day at cos 1 for 720 minutes yields 1.
		pow=pow/(dmax/2/delta)/(i1-i0);

		// Puts back the user's angles after modes 16 and 17 overwrote them.
		tfBet.setText(bsBet);
		tfGam.setText(bsGam);
	}

	/**
	 * Draws modes 18 and 19 for the chosen date as one curve. Mode 18 counts every daylight minute
	 * as 1, a panel that always faces the sun. Mode 19 keeps the tilt from tfGam and searches the
	 * azimuth each minute for the largest cos(incidence), writing each candidate into tfBet so
	 * that setData1 picks it up.
	 */
	public void calcD8(Graphics g){//自動追従(指定日)　MODE 18,19
		int	dmax=24*60;
		int j,m,i0=0,i1=1,m0,m1;
		int x,x0=dx,y,y0=0;
		double vx=0.0,vxb;
		String bsBet,sMon,sDay;
		pow=0.0;

		bsBet=tfBet.getText();//backup

		sMon=(String)cbMonth.getSelectedItem();
		sDay=(String)cbDay.getSelectedItem();
		int mon=Integer.parseInt(sMon),day=Integer.parseInt(sDay);

		String mess="１日の瞬間発電量の変化　：　";
		if(calcMode==18){
			mess=mess+sMon+"月"+sDay+"日（自動追従１…完全追従）";
		}else{
			mess=mess+sMon+"月"+sDay+"日（自動追従２…水平面内追従）";
		}

// 外枠
		g.setColor(Color.BLACK);
		g.drawString(mess,w*3/10,dy/2);
		g.setColor(Color.BLUE);
		g.drawString("時",w-dx,h-10);
		g.drawString("瞬間発電量",dx-25,dy-10);

		for(x=0;x<=24;x++){//x軸 時間
			g.setColor(Color.BLACK);
			g.drawLine(dx+(w-2*dx)*x/24,h-dy,
					   dx+(w-2*dx)*x/24,h-dy+5);
			g.setColor(Color.GRAY);//gridline

			if( (x-6)*(x-12)*(x-18)==0){
				g.setColor(Color.GREEN);//6時,12時,18時
			}
			if(x>0)g.drawLine(dx+(w-2*dx)*x/24,h-dy,
							  dx+(w-2*dx)*x/24,dy);
			g.setColor(Color.BLUE);
			g.drawString(""+x,dx+(w-2*dx)*x/24-5,h-dy+15);
		}

		for(y=0;y<=10;y++){//y軸 発電量
			g.setColor(Color.BLACK);
			g.drawLine(dx,dy+(h-2*dy)*y/10,
					   dx-5,dy+(h-2*dy)*y/10);
			g.setColor(Color.GRAY);//gridline
			if(y<10)g.drawLine(dx,dy+(h-2*dy)*y/10,
							   w-dx,dy+(h-2*dy)*y/10);
			g.setColor(Color.BLUE);
			g.drawString(""+(10-y)/10.0,dx-25,dy+(h-2*dy)*y/10+5);
		}

		// Runs once (i0 0, i1 1); the loop and the colour index mirror calcD1.
		for(int k=i0;k<i1;k++){
			g.setColor(cc[k%cc.length]);

			setData2(mon,day);

//sun
			int p=(int)(360*(Math.PI/2-halfDayAngle)/(Math.PI/2));
			int p0=p+dtime,p1=dmax-p+dtime;
			if(nightMode==-1){p0=0;p1=0;}//極夜
			if(nightMode==1){p0=-1;p1=dmax+1;}//白夜

			// Start index of the azimuth search, kept across minutes so each minute's search
			// resumes at the previous best azimuth.
			m0=0;
			for(m=0;m<=dmax;m+=delta){//x軸：時分
				x=dx+(w-2*dx)*m/dmax;//x軸変換

				if(m<=p0 || m>=p1){
					vx=0.0;
				}else if(calcMode!=18){//水平面内追従
					m1=180;
					vxb=0.0;
					// Steps of 1°, since j/180 of 180°. The scan stops at the first drop below the
					// running maximum, so it finds the first peak from m0; setting m0 = j-1 means
					// the chosen azimuth index never decreases within the day.
					for(j=m0;j<=m1;j++){//方位角を-90度から振り、発電量が最大となる向きを探す
							tfBet.setText(""+(-90+(180.0)*j/m1));
							setData1();

							hourAngle=(m-dmax/2-dtime)*Math.PI/(dmax/2);//dmax/2→12h
							double vxh=vx1*Math.cos(hourAngle)-vy1*Math.sin(hourAngle);
							// The field this.vx takes each candidate, while the local vx keeps the
							// value that is plotted and summed.
							this.vx=vxh*Math.cos(declination)+vz1*Math.sin(declination);
							if(this.vx>vxb)vxb=this.vx;
							if(this.vx<vxb){
								m0=j-1;
								break;
							}
					}
					vx=vxb;
				}else if(calcMode==18){//完全追従
					vx=1.0;
				}
				pow+=vx;

				y=(int)(h-dy-(h-2*dy)*vx);

				if(m>0)g.drawLine(x0,y0,x,y);
				x0=x;y0=y;
			}
		}
		// Same averaging as calcD1; with one curve the result is the day's sum divided by 720.
		pow=pow/(dmax/2/delta)/(i1-i0);

		tfBet.setText(bsBet);//bsBetに戻す
	}

	/**
	 * Draws modes 21–27. For each day from iy0 up to, but not including, iy1 it sums the minute
	 * samples as calcD1 does, divides by 720 and plots that daily total. Modes 25–27 draw nine
	 * curves that sweep latitude, azimuth or tilt as calcD1 does, and mode 24 adds the recorded
	 * data through calcY4.
	 */
	public void calcY1(Graphics g){//1日あたりの発電量　MODE 21～27
		int	dmax=24*60;
		int i,j,k,m,i0=0,i1=1,j0,j1,nMon;
		int x,x0=dx,y,y0=0;double vx,vxd=0.0,vxm=0.0;
		String bsBet,bsGam,sMon,sDay;

		bsBet=tfBet.getText();//backup
		bsGam=tfGam.getText();//backup

		sMon=(String)cbMonth.getSelectedItem();
		sDay=(String)cbDay.getSelectedItem();
		int mon=Integer.parseInt(sMon),day=Integer.parseInt(sDay);

		String mess="１日あたりの発電量の変化　：　";
		int iy0=0,iy1=365,dinc=50;
		if(calcMode==21){
			mon=1;nMon=12;
			iy0=1;iy1=365;
			dinc=50;
			mess=mess+"年間（１月１日～１２月３１日）";
		}else if(calcMode==22){
			nMon=1;
			// Day-of-year range of the chosen month: for March, iy0 = 1+31+28 = 60 and iy1 = 91.
			iy0=1;for(i=1;i<mon;i++)iy0+=days[i-1];iy1=iy0+days[mon-1];//1日～末日
			dinc=10;
			mess=mess+"１か月（"+mon+"月１日～"+days[mon-1]+"日）";
		}else if(calcMode==23){
			nMon=3;
			iy0=1;for(i=1;i<mon;i++)iy0+=days[i-1];
			// Three months from mon, wrapping with %12: December gives iy0 = 335 and iy1 =
			// 335+31+31+28 = 425. Days past 365 still plot, because the labels use (x-1)%365+1 and
			// setData2 wraps the orbit angle with %365.
			iy1=iy0+days[mon-1]+days[mon%12]+days[(mon+1)%12];
			dinc=10;
			mess=mess+"３か月（"+mon+"月１日～"+(1+(mon+1)%12)+"月"+days[(mon+1)%12]+"日）";
		}else if(calcMode==24){
			mon=1;nMon=12;
			iy0=1;iy1=365;
			dinc=50;
			mess=mess+"年間（１月１日～１２月３１日）";
		}else if(calcMode==25){
			mon=1;nMon=12;
			iy0=1;iy1=365;
			dinc=50;
			mess=mess+"年間（1月1日～12月31日 / 緯度=0,10,20,..,80度）";i0=0;i1=9;
		}else if(calcMode==26){
			mon=1;nMon=12;
			iy0=1;iy1=365;
			dinc=50;
			mess=mess+"年間（1月1日～12月31日 / 方位角=-80,-60,..,80度）";i0=0;i1=9;
		}else {
			mon=1;nMon=12;
			iy0=1;iy1=365;
			dinc=50;
			mess=mess+"年間（1月1日～12月31日 / 屋根傾斜角=-60,-45,..,60度）";i0=0;i1=9;
		}

// 外枠
		g.setColor(Color.BLACK);
		g.drawString(mess,w*3/10,dy/2);
		g.setColor(Color.BLUE);
		g.drawString("(日)",w-dx+10,h-dy+15);
		g.drawString("１日あたりの発電量",dx-25,dy-10);
		if(calcMode==25)g.drawString("緯度(度)",w-dx-15,dy-5);
		if(calcMode==26)g.drawString("方位角(度)",w-dx-15,dy-5);
		if(calcMode==27)g.drawString("傾斜角(度)",w-dx-15,dy-5);

		j=0;x0=dx;
		// Shades alternating month bands under the axis, each as wide as its day count scaled to
		// the period and labelled with the wrapped month number.
		for(int m0=0;m0<nMon;m0++){//m0:月
			j+=days[(mon+m0-1)%12];//月の区切り
			x=dx+(w-2*dx)*j/(iy1-iy0);//x軸変換

			if(m0%2==0)g.setColor(new Color(204,255,204));
			else g.setColor(new Color(255,204,204));
			g.fillRect(x0,h-dy+2,x-x0,dy-10);

			g.setColor(Color.BLUE);
			g.drawString(""+(1+(mon+m0-1)%12)+"月",(x0*2+x)/3,h-10);
			x0=x;
		}
		// Ticks every 5 days and labels every dinc days: 50 for a year, 10 otherwise.
		for(x=iy0;x<=iy1;x+=5){//x軸　日
			g.setColor(Color.BLACK);
			g.drawLine(dx+(w-2*dx)*(x-iy0)/(iy1-iy0),h-dy,
					   dx+(w-2*dx)*(x-iy0)/(iy1-iy0),h-dy+5);
			g.setColor(Color.GRAY);//gridline

			if(x>iy0)g.drawLine(dx+(w-2*dx)*(x-iy0)/(iy1-iy0),h-dy,
							    dx+(w-2*dx)*(x-iy0)/(iy1-iy0),dy);
			g.setColor(Color.BLUE);
			if((x-iy0)%dinc==0)g.drawString(""+((x-1)%365+1),dx+(w-2*dx)*(x-iy0)/(iy1-iy0)-5,h-dy+15);
		}
		for(y=0;y<=10;y++){//y軸 発電量
			g.setColor(Color.BLACK);
			g.drawLine(dx,dy+(h-2*dy)*y/10,
					   dx-5,dy+(h-2*dy)*y/10);
			g.setColor(Color.GRAY);//gridline
			if(y<10)g.drawLine(dx,dy+(h-2*dy)*y/10,
							   w-dx,dy+(h-2*dy)*y/10);
			g.setColor(Color.BLUE);
			g.drawString(""+(10-y)/10.0,dx-25,dy+(h-2*dy)*y/10+5);
		}

		for(k=i0;k<i1;k++){
			// Reset for each curve and averaged over the days at the end of that curve, so in the
			// sweep modes the shown average is that of the last curve.
			pow=0.0;
			g.setColor(cc[k%cc.length]);
			if(calcMode==25){//緯度
				setData1(k*10,0);
				g.drawLine(w-dx-20,dy+10+(h-2*dy)*k/10,
						   w-dx-5,dy+10+(h-2*dy)*k/10);
				g.drawString(""+k*10,w-dx+5,dy+15+(h-2*dy)*k/10);
			}
			if(calcMode==26){//方位角
				tfBet.setText(""+(-80+20*k));
				setData1();
				g.drawLine(w-dx-20,dy+10+(h-2*dy)*k/10,
						   w-dx-5,dy+10+(h-2*dy)*k/10);
				g.drawString(""+(-80+20*k),w-dx+5,dy+15+(h-2*dy)*k/10);
			}
			if(calcMode==27){//傾斜角
				tfGam.setText(""+(-60+15*k));
				setData1();
				g.drawLine(w-dx-20,dy+10+(h-2*dy)*k/10,
						   w-dx-5,dy+10+(h-2*dy)*k/10);
				g.drawString(""+(-60+15*k),w-dx+5,dy+15+(h-2*dy)*k/10);
			}

//time loop(integral) a day
			for(int m0=iy0;m0<iy1;m0++){//m0:年の日
				// Sun data for day-of-year m0; latitude and the panel vectors stay as the sweep
				// step or paintP2 set them.
				setData2(m0);
				int sunrise=(int)(360*(Math.PI/2-halfDayAngle)/(Math.PI/2));
				j0=sunrise+dtime;
				j1=dmax-sunrise+dtime;//0:00基準(正)
				if(nightMode==-1){j0=0;j1=0;}//極夜
				if(nightMode==1){j0=-1;j1=dmax+1;}//白夜

				x=dx+(w-2*dx)*(m0-iy0)/(iy1-iy0);//x軸 日

				vxd=0.0;
				for(m=0;m<=dmax;m+=delta){//時分
					if(m<=j0 || m>=j1){
						vx=0.0;
					}else{
						hourAngle=(m-dmax/2-dtime)*Math.PI/(dmax/2);
						double vxh=vx1*Math.cos(hourAngle)-vy1*Math.sin(hourAngle);
						vy=vx1*Math.sin(hourAngle)+vy1*Math.cos(hourAngle);
						vz=vz1;
						vx=vxh*Math.cos(declination)+vz*Math.sin(declination);
						vz=-vxh*Math.sin(declination)+vz*Math.cos(declination);
					}
					if(vx<0.0)vx=0.0;
					vxd+=vx;//発電量(１日分)
				}
				// Daily total on the 12-hour scale: dividing by 720 makes a full day facing the
				// sun equal to 1.
				vxm=vxd/(dmax/2/delta);
				pow+=vxm;
				y=(int)(h-dy-(h-2*dy)*vxm);

				if(m0>iy0)g.drawLine(x0,y0,x,y);
				x0=x;y0=y;
			}
			pow/=(iy1-iy0);
		}
		// Drawn after the curves, so the recorded points sit on top of them.
		if(calcMode==24)calcY4(g);

		tfBet.setText(bsBet);//bsBetに戻す
		tfGam.setText(bsGam);//bsGamに戻す
	}

	/**
	 * Overlays three years of monthly totals from aData, with a right-hand kWh scale and a legend.
	 * The scale puts 1000 kWh at full height and labels 0–500 over the lower half, so a value of
	 * 303 sits at 0.303 of the height, level with 0.303 on the left axis.
	 */
	public void calcY4(Graphics g){//実績比較　MODE 24
		// m = 2 halves a month's width: points sit at the middle of each month, and the legend
		// segment spans from 3/24 to 2/24 of the plot width left of the right edge.
		int m=2;
		int x,x0,y,y0;

// 外枠
		for(y=0;y<=5;y++){//右y軸 実績
			g.setColor(Color.BLACK);
			g.drawLine(w-dx,h-dy-(h-2*dy)*y/10,
					   w-dx+3,h-dy-(h-2*dy)*y/10);
			g.setColor(Color.BLUE);
			g.drawString(""+y*100,w-dx+5,h-dy-(h-2*dy)*y/10+5);
		}
		g.drawString("実績",w-dx+5,h-dy-(h-2*dy)*10/10);
		g.drawString("(kWh)",w-dx+3,h-dy-(h-2*dy)*9/10);

// 内枠
		g.setColor(Color.BLACK);
		g.drawLine(w-dx,h-dy,
				   w-dx,dy);

		for(int m1=0;m1<3;m1++){
			// Colours 1–3 of cc, one per year, shared by the legend entry and that year's line.
			g.setColor(cc[1+m1]);

			g.drawLine(w-dx-(w-2*dx)*3/(m*12),dy+10+(h-2*dy)*m1/10,
					   w-dx-(w-2*dx)*2/(m*12),dy+10+(h-2*dy)*m1/10);
			g.drawRect(w-dx-(w-2*dx)*3/(m*12)-1,dy+10+(h-2*dy)*m1/10-1,2,2);
			g.drawRect(w-dx-(w-2*dx)*2/(m*12)-1,dy+10+(h-2*dy)*m1/10-1,2,2);
			g.drawString(""+(aYear+m1),w-dx-(w-2*dx)*2/(m*12)+5,dy+15+(h-2*dy)*m1/10);

			x0=0;y0=0;
			for(int m0=0;m0<12;m0++){
				x=dx+(w-2*dx)/(m*12)+(w-2*dx)*m0/12;
				y=h-dy-(h-2*dy)*aData[m1][m0]/1000;
				g.drawRect(x-1,y-1,2,2);//point
				if(m0>0)g.drawLine(x0,y0,x,y);
				x0=x;y0=y;
			}
		}
	}

	/**
	 * Yearly versions of modes 18 and 19, sampling every fourth day from 1 to 365. For mode 19 the
	 * search is coarsened to 2° azimuth steps (m1 90) and 10-minute samples (deltan 10), so each
	 * day's sum is divided by 72 instead of 720.
	 */
	public void calcY8(Graphics g){//自動追従(1年)　MODE 28,29
		int	dmax=24*60;
		int i,j,k,m,m0,m1=180,i0=1,i1=365,dinc=50,nMon=12;
		int x,x0=dx,y,y0=0;double vx,vxb,vxd=0.0,vxm=0.0;
		String bsBet;
		bsBet=tfBet.getText();//backup
		int mon=1;
		double deltan=delta;

		String mess="１日あたりの発電量の変化　：　";
		if(calcMode==28){
			mess=mess+"年間（1月1日～12月31日 / 自動追従１…完全追従）";
		}else{
			m1=90;deltan=10.0;
			mess=mess+"年間（1月1日～12月31日 / 自動追従２…水平面内追従）";
		}
// 外枠
		g.setColor(Color.BLACK);
		g.drawString(mess,w*3/10,dy/2);
		g.setColor(Color.BLUE);
		g.drawString("(日)",w-dx+10,h-dy+15);
		g.drawString("１日あたりの発電量",dx-25,dy-10);

		j=0;x0=dx;
		for(int mo=0;mo<nMon;mo++){//mo:月
			j+=days[(mon+mo-1)%12];
			x=dx+(w-2*dx)*j/(i1-i0);//x軸変換

			if(mo%2==0)g.setColor(new Color(204,255,204));
			else g.setColor(new Color(255,204,204));
			g.fillRect(x0,h-dy+2,x-x0,dy-10);

			g.setColor(Color.BLUE);
			g.drawString(""+(1+(mon+mo-1)%12)+"月",(x0*2+x)/3,h-10);
			x0=x;
		}

		// Ticks every dinc/10 = 5 days, labels every 50.
		for(i=i0;i<=i1;i+=dinc/10){//x軸　日
			g.setColor(Color.BLACK);
			g.drawLine(dx+(w-2*dx)*(i-i0)/(i1-i0),h-dy,
					   dx+(w-2*dx)*(i-i0)/(i1-i0),h-dy+5);
			g.setColor(Color.GRAY);//gridline

			if(i>i0)g.drawLine(dx+(w-2*dx)*(i-i0)/(i1-i0),h-dy,dx+(w-2*dx)*(i-i0)/(i1-i0),dy);
			g.setColor(Color.BLUE);
			if((i-i0)%dinc==0)g.drawString(""+((i-1)%365+1),dx+(w-2*dx)*(i-i0)/(i1-i0)-5,h-dy+15);
		}
		for(y=0;y<=10;y++){//y軸 発電量
			g.setColor(Color.BLACK);
			g.drawLine(dx,dy+(h-2*dy)*y/10,
					   dx-5,dy+(h-2*dy)*y/10);
			g.setColor(Color.GRAY);//gridline
			if(y<10)g.drawLine(dx,dy+(h-2*dy)*y/10,
							   w-dx,dy+(h-2*dy)*y/10);
			g.setColor(Color.BLUE);
			g.drawString(""+(10-y)/10.0,dx-25,dy+(h-2*dy)*y/10+5);
		}

//time loop(integral) a day
		pow=0.0;
		g.setColor(Color.RED);
		// n = 1, 5, .., 365 gives 92 sample days, joined by straight lines.
		for(int n=i0;n<=i1;n+=4){//n:年の日(4日おき)

			setData2(n);
			int sunrise=(int)(360*(Math.PI/2-halfDayAngle)/(Math.PI/2));
			int j0=sunrise+dtime;
			int j1=dmax-sunrise+dtime;//0:00基準(正)
			if(nightMode==-1){j0=0;j1=0;}//極夜
			if(nightMode==1){j0=-1;j1=dmax+1;}//白夜

			x=dx+(w-2*dx)*(n-i0)/(i1-i0);//x軸 日
			vxd=0.0;
			// The azimuth search restarts from index 0 each day and then carries forward within
			// the day, as in calcD8.
			m0=0;
			for(m=0;m<=dmax;m+=deltan){//時分
				if(m<=j0 || m>=j1){
					vx=0.0;
				}else if(calcMode!=28){//水平面内追従
					vxb=0.0;
					for(k=m0;k<=m1;k++){//方位角を-90度から振り、発電量が最大となる向きを探す
						tfBet.setText(""+(-90+(180.0)*k/m1));
						setData1();
						hourAngle=(m-dmax/2-dtime)*Math.PI/(dmax/2);
						double vxh=vx1*Math.cos(hourAngle)-vy1*Math.sin(hourAngle);
						this.vx=vxh*Math.cos(declination)+vz1*Math.sin(declination);
						if(this.vx>vxb)vxb=this.vx;
						if(this.vx<vxb){
							m0=k-1;
							break;
						}
					}
					vx=vxb;
				}else{//完全追従
					vx=1.0;
				}
				vxd+=vx;
			}
			vxm=vxd/(dmax/2/deltan);
			pow+=vxm;
			y=(int)(h-dy-(h-2*dy)*vxm);

			if(n>i0)g.drawLine(x0,y0,x,y);
			x0=x;y0=y;
		}
		// The sum over the sample days is divided by 364/4 = 91 to give an average per day.
		pow=pow/(i1-i0)*4.0;

		tfBet.setText(bsBet);//bsBetに戻す
	}

	/**
	 * Validates the selections and the angle texts. Later checks overwrite bsMess, so the dialog
	 * names the last failing item. Returns 0 when every check passes; otherwise it beeps, shows an
	 * error dialog and returns -1.
	 */
	public int checkData(){//data check
		String bsMess="";

		String sLatD=(String)cbLatD.getSelectedItem();
		String sLatM=(String)cbLatM.getSelectedItem();

		// Latitude is whole degrees from 0 to 90 plus minutes, so 90 is valid only with 0 minutes.
		if(sLatD.equals("90") && !sLatM.equals("0"))bsMess="緯度（度＋分）";
		String sMon=(String)cbMonth.getSelectedItem();//month
		String sDay=(String)cbDay.getSelectedItem();//day
		int mon=Integer.parseInt(sMon);//month
		int day=Integer.parseInt(sDay);//day
		// Catches a day past the month's end, such as 31 April, if the day list still offers it.
		if(day<1 || day>days[mon-1])bsMess="日";
		try{Double.parseDouble(tfBet.getText());}catch(NumberFormatException e){bsMess="方位角β";}
		try{Double.parseDouble(tfGam.getText());}catch(NumberFormatException e){bsMess="傾斜角γ";}
		if(bsMess.equals("")){
			return 0;//OK
		}else{
			Toolkit tk=Toolkit.getDefaultToolkit();tk.beep();
			JOptionPane.showMessageDialog(owner,
				bsMess+" の入力ミス","エラー",JOptionPane.ERROR_MESSAGE);
			return -1;//NG
		}
	}

	/**
	 * Fills p2 with the usage notes, one line every h/20 pixels; i is pre-incremented from 1, so
	 * the first line sits at 2·h/20.
	 */
	public void displayUsage(Graphics g){
		int xs=15,ys=h/20,i=1;
		g.setColor(new Color(204,255,128));
		g.fillRect(5,5,w-10,h-10);
		g.setColor(Color.BLUE);
		g.drawString("・本ﾌﾟﾛｸﾞﾗﾑは住宅の屋上に設置された太陽光発電パネルによる発電量計算を行うものです。",xs+5,(++i)*ys);
		g.drawString("・地球は太陽の周りを円に近い楕円軌道上を公転していますが、ここでは近似的に円軌道と仮定しています。",xs+5,(++i)*ys);
		g.drawString("・地軸は公転面法線に対して 常に約 23°26′傾いています。",xs+5,(++i)*ys);
		g.drawString("・太陽光パネルによる発電量はパネル面に対する太陽光の入射角の余弦(Cosine)に比例します。",xs+5,(++i)*ys);
		g.drawString("・雨天や積雪、雲などによる太陽光の遮蔽、減光はないものとします。",xs+5,(++i)*ys);
		g.drawString("・以上の仮定の下で、日々の地球と太陽の位置関係をもとに、日の出/日の入りの時刻を算出し発電量を計算します。",xs+5,(++i)*ys);
		g.drawString("　ただし、日の出/日の入りは太陽の中心が地平線上に来た時刻としています。",xs+5,(++i)*ys);
		g.drawString("　そのため一般的な日の出/日の入りの時刻に比べてそれぞれ5分前後遅く/早くなっています。",xs+5,(++i)*ys);
		g.drawString("・「1日の瞬間発電量」では、太陽光がパネルに直角に当たるときを１とした発電量を時刻とともに計算し表示します。",xs+5,(++i)*ys);
		g.drawString("・「発電量/日」では、瞬間発電量を積分(積算)して １日の総発電量を求め、これを指定期間にわたって表示します。",xs+5,(++i)*ys);
		g.drawString("・「緯度変化(指定日)」では、緯度０°～80°の地点での瞬間発電量を重ねて表示します。",xs+5,(++i)*ys);
		g.drawString("　「方位角変化(指定日)」、「傾斜角変化(指定日)」も同様に瞬間発電量を重ねて表示します。",xs+5,(++i)*ys);
		g.drawString("・「緯度変化(１年)」では、緯度０°～80°の地点での発電量/日を１年にわたって重ねて表示します。",xs+5,(++i)*ys);
		g.drawString("　「方位角変化(1年)」、「傾斜角変化(1年)」も同様に発電量/日を１年にわたって重ねて表示します。",xs+5,(++i)*ys);
		g.drawString("・「実績との比較」では、ほぼ画面初期ﾃﾞｰﾀの条件下にある X 邸（定格出力：3kW）の過去3年間の実績値と比較表示します。",xs+5,(++i)*ys);
		g.drawString("・「自動追従１」では、太陽光発電パネルを完全に太陽の方向に追従させた時の発電量を表示します。",xs+5,(++i)*ys);
		g.drawString("・「自動追従２」では、太陽光発電パネルを水平面内で太陽の方向に追従させた時の発電量を表示します。",xs+5,(++i)*ys);
		g.drawString("・画面下の「平均発電量/日」には、計算対象日の1日(12H)当たりの平均発電量を表示します。",xs+5,(++i)*ys);
	}

	/**
	 * Draws the hover diagram in the top-left quarter of p2, scaled from w and h: a plan view with
	 * compass letters and a red line for the azimuth β, beside a side view marked with the tilt γ.
	 */
	public void drawRoof(Graphics g){
		int wp,hp,hh;
		wp=w/2;hp=h/2;
		hh=h/10;
		g.setColor(new Color(204,255,204));
		g.fillRect(0,0,wp,hp);
		g.setColor(Color.BLUE);
		g.drawRect(0,0,wp,hp);
		g.drawRect(hh,hh,wp/2-2*hh,hp-2*hh);
		g.fillRect(hh+10,hh+10,wp/2-2*hh-20,hp/2-hh-15);
		g.drawRect(wp*3/4,hp/4,wp/4-hh,hp/2);
		g.drawLine(wp*3/4,hh,wp*3/4,hp-hh);
		g.drawLine(wp*3/4,hh,wp/2+wp/8,hp/2);
		g.drawLine(wp/2+wp/8,hp/2,wp*3/4,hp-hh);

		g.setColor(Color.GREEN);
		g.drawLine(wp/4,hh/2,wp/4,hp-hh/2);
		g.drawLine(hh/2,hp/2,wp-hh/2,hp/2);

		g.setColor(Color.RED);
		g.drawLine(wp/4-hh,hh/2,wp/4+hh,hp-hh/2);
		g.drawLine(hh/2,hp/2+hh*3/2,wp/2-hh/2,hp/2-hh*3/2);

		g.drawLine(wp/2+wp/8,hh/2,wp/2+wp/8,hp-hh/2);

		g.drawString("β",wp/4-hh/2,hh+10);
		g.drawString("γ",wp/2+wp/8+10,hh+10);

		g.drawString("S",wp/4-hh,hh/2);
		g.drawString("N",wp/4+hh,hp-hh/2);
		g.drawString("E",hh/2,hp/2+hh*2);
		g.drawString("W",wp/2-hh/2,hp/2-hh*3/2);

		g.drawString("ﾊﾟﾈﾙ",hh+15,hp/2-15);
	}

	/**
	 * Converts decimal hours to H:MM, rounding to the minute. A rounded 60 carries into the hour,
	 * so 7.999 gives 8:00, and minutes below 10 get a leading zero.
	 */
	public String HHtoHM(double d){//時間(小数)→時:分
        int n0=(int)(d),n1=(int)(Math.round((d-n0)*60));

        if(n1==60){
        	n0=n0+1;
        	n1=0;
        }
		if(n1<10){
			return(n0+":0"+n1);
		}else{
			return(n0+":"+n1);
		}
	}

	/**
	 * Fills the bottom labels from the fields the last drawing pass left, after super.paint has
	 * drawn the components; in mode 0 the labels keep their old text.
	 */
	public void paint(Graphics g){
		super.paint(g);
		// The pattern has no integer digits, so values below 1 print without a leading zero, for
		// example 0.3 as .300000.
		DecimalFormat df=new DecimalFormat(".000000");

		if(calcMode==0)return;
		labAlp.setText(""+df.format(declination*180/Math.PI));
		labPow.setText(""+df.format(pow));
		labDTime.setText(""+dtime);
		// Sunrise and sunset in hours plus the noon delay. With the defaults on 1 January, 6·1.188
		// + 10/60 ≈ 7.30 shows 7:18, one minute later than calcD1's 437-minute line because that
		// value is truncated.
		String sTs=HHtoHM(6*(Math.PI/2-halfDayAngle)/(Math.PI/2)+dtime/60.0);//時刻変換
		String sTe=HHtoHM(24-6*(Math.PI/2-halfDayAngle)/(Math.PI/2)+dtime/60.0);//時刻変換
		// Daylight length: 24 - 12·1.188 ≈ 9.74 h shows 9:45 in the same case. White night gives
		// 24:00 and polar night would give 12:00, hence the override below.
		String sTse=HHtoHM(24-12*(Math.PI/2-halfDayAngle)/(Math.PI/2));//時刻変換
		if(nightMode==-1){
			sTs="0:00";sTe="0:00";sTse="0:00";//極夜
		}
		labTs.setText(sTs);
		labTe.setText(sTe);
		labTse.setText(sTse);
	}

	/**
	 * Loads the current location, panel angles and date into the shared fields, draws the axes,
	 * then dispatches on calcMode, with the buttons and checkbox disabled until the drawing ends.
	 */
	public void paintP2(Graphics g){//p2
		// Both calls must run here: calcD1 draws its sunrise lines from halfDayAngle before its
		// own loop calls setData2, and the calc methods use these panel vectors unless a sweep
		// replaces them.
		setData1();
		setData2();

		g.setColor(Color.BLACK);//X軸　Y軸
		g.drawLine(dx,dy,dx,h-dy);
		g.drawLine(dx,h-dy,w-dx,h-dy);

		setEnable(false);

		if(calcMode==11){
			calcD1(g);
		}else if(calcMode==12){
			calcD1(g);
		}else if(calcMode==13){
			calcD1(g);
		}else if(calcMode==14){
			calcD1(g);
		}else if(calcMode==15){
			calcD1(g);
		}else if(calcMode==16){
			calcD1(g);
		}else if(calcMode==17){
			calcD1(g);
		}else if(calcMode==18){	//自動追従
			calcD8(g);
		}else if(calcMode==19){
			calcD8(g);
		}else if(calcMode==21){
			calcY1(g);
		}else if(calcMode==22){
			calcY1(g);
		}else if(calcMode==23){
			calcY1(g);
		}else if(calcMode==24){
			calcY1(g);
		}else if(calcMode==25){
			calcY1(g);
		}else if(calcMode==26){
			calcY1(g);
		}else if(calcMode==27){
			calcY1(g);
		}else if(calcMode==28){	//自動追従
			calcY8(g);
		}else if(calcMode==29){
			calcY8(g);
		}else if(calcMode==0){
			displayUsage(g);//説明表示
		}

		// Drawn last, so the diagram covers the plot while the pointer rests on β or γ.
		if(mOn==1){
			drawRoof(g);//屋上図
		}

		setEnable(true);
	}

	/**
	 * Repaints every 100 ms without end; an interrupt during sleep is ignored and the loop
	 * continues.
	 */
	public void run(){
		for(;;){
			try{Thread.sleep(100);}catch(InterruptedException e){}
			repaint();
		}
	}

	/**
	 * Resets every calculation button and btnUs to the stored default colour, then marks the
	 * pressed button green.
	 */
	public void setButtonColor(JButton btn){
		btnD1.setBackground(colBtn);
		btnD2.setBackground(colBtn);
		btnD3.setBackground(colBtn);
		btnD4.setBackground(colBtn);
		btnD5.setBackground(colBtn);
		btnD6.setBackground(colBtn);
		btnD7.setBackground(colBtn);
		btnD8.setBackground(colBtn);
		btnD9.setBackground(colBtn);
		btnY1.setBackground(colBtn);
		btnY2.setBackground(colBtn);
		btnY3.setBackground(colBtn);
		btnY4.setBackground(colBtn);
		btnY5.setBackground(colBtn);
		btnY6.setBackground(colBtn);
		btnY7.setBackground(colBtn);
		btnY8.setBackground(colBtn);
		btnY9.setBackground(colBtn);
		btnUs.setBackground(colBtn);
		btn.setBackground(Color.GREEN);
	}

	/**
	 * Fills the lists with strings: latitude 0–90, longitude 0–179, minutes 0–59, months 1–12 and
	 * days 1–31; setItemDay trims the days later.
	 */
	public void setComboBoxItem(){
		int i;
		for(i=0;i<=90;i++)cbLatD.addItem(""+i);//緯度　d
		for(i=0;i<60;i++)cbLatM.addItem(""+i);//緯度　m
		for(i=0;i<180;i++)cbLonD.addItem(""+i);//経度　d

		for(i=0;i<60;i++)cbLonM.addItem(""+i);//経度　m
		for(i=0;i<12;i++)cbMonth.addItem(""+(i+1));//月
		for(i=0;i<31;i++)cbDay.addItem(""+(i+1));//日
	}

	/**
	 * Reads the latitude boxes and delegates; the two-argument setData1 also reads the text fields
	 * and the longitude boxes.
	 */
	public void setData1(){	//緯度 経度
		setData1(
			Integer.parseInt((String)cbLatD.getSelectedItem()),
			Integer.parseInt((String)cbLatM.getSelectedItem()));
	}

	/**
	 * Builds the panel normal in the Earth-axis frame and the noon delay. A tilt γ in the x–z
	 * plane gives (sin γ, 0, cos γ); a turn by β follows (south 0, east negative per the tooltip),
	 * then a turn by the latitude. A flat panel ends at (cos φ, 0, sin φ), so at noon on an
	 * equinox the x component, the incidence cosine, is cos φ.
	 */
	public void setData1(int latD,int latM){//緯度(度,分)を指定
		latitude=(latD+latM/60.0)*Math.PI/180.0;//緯度
		// Text that is not a number keeps the last value, so a repaint still draws; checkData
		// reports it when a button is pressed.
		try{azimuth =Double.parseDouble(tfBet.getText())*Math.PI/180.0;}catch(NumberFormatException e){}//方位角
		try{tilt    =Double.parseDouble(tfGam.getText())*Math.PI/180.0;}catch(NumberFormatException e){}//傾斜角

		vx2=Math.sin(tilt);		//傾斜したパネルの単位ベクトルのｘ座標値は sin の値
		vy2=0.0;				//傾斜はxz面内なのでy成分は0
		vz2=Math.cos(tilt);		//傾斜したパネルの単位ベクトルのｚ座標値は cos の値
						//  傾斜ベクトルを建物方位角βで回転
		vx0=vx2*Math.cos(azimuth)+vy2*Math.sin(azimuth);
		vy0=-vx2*Math.sin(azimuth)+vy2*Math.cos(azimuth);
		vz0=vz2;				//回転なので値は変化しない

		vx1=vx0*Math.sin(latitude)+vz0*Math.cos(latitude);//緯度に応じて回転
		vy1=vy0;
		vz1=-vx0*Math.cos(latitude)+vz0*Math.sin(latitude);

		int lonD=Integer.parseInt((String)cbLonD.getSelectedItem());	//経度　d
		int lonM=Integer.parseInt((String)cbLonM.getSelectedItem());	//経度　m
		// Minutes by which solar noon trails longitude0, 4 minutes a degree. The default 132°25′
		// gives 2.583·4 ≈ 10.33, truncated to 10. East of 135° gives a negative value.
		dtime=(int)((longitude0-lonD-(lonM/60.0))*24.0*60.0/360.0);//南中時刻の地点差時差　longitude0-longitude
		// Unchecking the longitude box sets the delay to 0, so solar noon falls at 12:00.
		if(chkLon.isSelected()==false)dtime=0;
		dtime0=dtime;
	}

	public void setData2(){//選択中の月日
		String sMon=(String)cbMonth.getSelectedItem();//month
		String sDay=(String)cbDay.getSelectedItem();//day
		setData2(Integer.parseInt(sMon),Integer.parseInt(sDay));
	}

	/**
	 * Adds the lengths of the earlier months, so 1 March gives 31+28+1 = 60.
	 */
	public void setData2(int mon,int day){//calc on date
		int i;
		int dayOfYear = 0;//1/1からの通算日
		for(i=1;i<mon;i++)dayOfYear+=days[i-1];
		setData2(dayOfYear+day);
	}

	/**
	 * Turns a day of year into the solar declination and the day length. The orbit angle is zero
	 * on day 355, where its cosine is 1 and the declination reaches -alpha0, about -23.43°; day 1
	 * is 11/365 of a turn and gives about -23.0°.
	 */
	public void setData2(int dayOfYear){
		declination=2*Math.PI*((dayOfYear+10)%365)/365.0;//公転角
		declination=Math.asin(-Math.sin(alpha0)*Math.cos(declination));//太陽の赤緯

			// tan φ·tan δ decides the case: below -1 the sun never rises and above 1 it never
			// sets. Otherwise halfDayAngle is its arcsine, and the half day lasts 6 h·(1 +
			// halfDayAngle/(π/2)); the defaults on 1 January give a product of about -0.291 and
			// -0.296 rad.
			double tmp=Math.tan(latitude)*Math.tan(declination);
			if(tmp<-1){
				nightMode=-1;//極夜
				halfDayAngle=0.0;
				// dtime is 0 on this day only. A normal day takes the longitude shift back from
				// dtime0.
				dtime=0;
			}else if(tmp>1){
				nightMode= 1;//白夜
				// π/2 makes the derived sunrise minute 0 and the daylight 24 h; the calc methods
				// bound the day by nightMode instead.
				halfDayAngle=0.5*Math.PI;
				dtime=0;	//時刻変換なし
			}else{
				nightMode=0;
				dtime=dtime0;
				halfDayAngle=Math.asin(Math.tan(latitude)*Math.tan(declination));
			}
		sunsetAngle=Math.PI/2+halfDayAngle;
	}

  /**
   * Enables or disables every button and the longitude checkbox together; paintP2 turns them off
   * for the length of a drawing pass.
   */
  public void setEnable(boolean f){
	btnD1.setEnabled(f);
	btnD2.setEnabled(f);
	btnD3.setEnabled(f);
	btnD4.setEnabled(f);
	btnD5.setEnabled(f);
	btnD6.setEnabled(f);
	btnD7.setEnabled(f);
	btnD8.setEnabled(f);
	btnD9.setEnabled(f);
	btnY1.setEnabled(f);
	btnY2.setEnabled(f);
	btnY3.setEnabled(f);
	btnY4.setEnabled(f);
	btnY5.setEnabled(f);
	btnY6.setEnabled(f);
	btnY7.setEnabled(f);
	btnY8.setEnabled(f);
	btnY9.setEnabled(f);
	btnUs.setEnabled(f);
	btnInit.setEnabled(f);
	chkLon.setEnabled(f);
  }

  /**
   * Restores the initial inputs: latitude 34°27′, longitude 132°25′, 1 January, β 25 and γ 28.8;
   * if the month changes, the month listener also rebuilds the day list.
   */
  public void setInit(){
	cbLatD.setSelectedItem("34");//緯度　d
	cbLatM.setSelectedItem("27");//緯度　m
	cbLonD.setSelectedItem("132");//経度　d
	cbLonM.setSelectedItem("25");//経度　m
	cbMonth.setSelectedItem("1");//月
	cbDay.setSelectedItem("1");//日
	tfBet.setText("25");
	tfGam.setText("28.8");
  }

  /**
   * Keeps days 1–28, then adds day 29 up to the month's length, for example 29 and 30 for April.
   */
  public void setItemDay(){
	int i;
	// The month listener fires while setComboBoxItem adds the first month, before any days exist;
	// this guard skips that call.
	if(cbDay.getItemCount()<10)return;
	String sMon=(String)cbMonth.getSelectedItem();//選択アイテム
	int mon=Integer.parseInt(sMon);
	for(i=cbDay.getItemCount()-1;i>27;i--)cbDay.removeItemAt(i);//リスト削除 day
	for(i=28;i<days[mon-1];i++)cbDay.addItem(""+(i+1));//リスト追加 day
  }

	public void setToolTip(){
		labLatD.setToolTipText("北緯"); //tool tip 緯度
		labLonD.setToolTipText("東経"); //tool tip 経度
		labBet.setToolTipText("真南が0度、東方向が－、西方向が＋");
		labGam.setToolTipText("太陽光発電パネルが搭載されている屋根の傾斜角、水平が0度");
		labAlph.setToolTipText("太陽と地球を結ぶ直線と地軸のなす角の余角");
		btnD5.setToolTipText("緯度による1日の瞬間発電量の変化を比較表示");
		btnD6.setToolTipText("建物の方位角による1日の瞬間発電量の変化を比較表示");
		btnD7.setToolTipText("屋根の角度による1日の瞬間発電量の変化を比較表示");
		btnD8.setToolTipText("太陽光発電パネルを完全に太陽の方向に追従させた時の1日の瞬間発電量を表示");
		btnD9.setToolTipText("太陽光発電パネルを水平面内で太陽の方向に追従させた時の1日の瞬間発電量を表示");
		btnY4.setToolTipText("画面初期ﾃﾞｰﾀの条件下にある X 邸 の"+aYear+"年から3年間の実績値との比較表示（定格出力：3kW）");

		btnY5.setToolTipText("緯度による発電量/日の変化を表示");
		btnY6.setToolTipText("建物の方位角による発電量/日の変化を表示");
		btnY7.setToolTipText("屋根の角度による発電量/日の変化を表示");
		btnY8.setToolTipText("太陽光発電パネルを完全に太陽の方向に追従させた時の発電量/日の変化を表示");
		btnY9.setToolTipText("太陽光発電パネルを水平面内で太陽の方向に追従させた時の発電量/日の変化を表示");
	}
}
